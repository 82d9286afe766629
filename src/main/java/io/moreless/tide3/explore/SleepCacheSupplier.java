/*
 * Loads the sleep explore page from the network. It creates ExploreApi through the TideServices
 * singleton, requests the sleep explore data with default arguments, runs the call through
 * ResponseHelper.execute and casts the result to ExploreMeditationPage. SleepExploreFragment uses
 * it as its cache loader.
 */
package io.moreless.tide3.explore;

import app.api.ExploreApi;
import ad.banner.ExploreMeditationPage;
import app.net.call.ResponseHelper;

import io.moreless.tide2.api.TideServices;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SleepCacheSupplier extends Lambda<ExploreMeditationPage> implements Function0<ExploreMeditationPage> {
    public static final SleepCacheSupplier INSTANCE = new SleepCacheSupplier();

    SleepCacheSupplier() {
        super(0);
    }

    @Override
    public final ExploreMeditationPage invoke() {
        return (ExploreMeditationPage) ResponseHelper.execute(ExploreApi.DefaultImpls.getExploreSleep$default(((TideServices) TideServices.Companion.getInstance()).createApi(ExploreApi.class), null, null, 3, null));
    }
}
