/*
 * Builds the ResourceFlow that MeditationFavouriteFragment uses as its data source, running on
 * GlobalScope with FavouriteListLoader as the loader. The fragment reaches it through kotlin.Lazy,
 * so each fragment instance creates one flow.
 */
package io.moreless.tide3.meditation;

import app.resource.ResourceFlow;

import kotlinx.coroutines.GlobalScope;

import kotlin.jvm.internal.Lambda;

final class FavouriteLoaderFactory extends Lambda<ResourceFlow<MeditationList>> implements kotlin.jvm.functions.Function0<ResourceFlow<MeditationList>> {
    public static final FavouriteLoaderFactory INSTANCE = new FavouriteLoaderFactory();

    FavouriteLoaderFactory() {
        super(0);
    }

    @Override
    public final ResourceFlow<MeditationList> invoke() {
        return new ResourceFlow<>(GlobalScope.INSTANCE, null, MeditationList.class, null, FavouriteListLoader.INSTANCE, 8, null);
    }
}
