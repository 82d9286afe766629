/*
 * Singleton view factory that builds an ExploreRecommendView from the parent's context;
 * ExploreFragment passes it to the GenericItemBinder for RecommendItem rows.
 */
package io.moreless.tide3.explore;

import android.content.Context;
import android.view.ViewGroup;

import io.moreless.tide3.explore.view.ExploreRecommendView;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class BannerFactory extends Lambda<ExploreRecommendView> implements Function1<ViewGroup, ExploreRecommendView> {
    public static final BannerFactory INSTANCE = new BannerFactory();


    @Override
    public final ExploreRecommendView invoke(ViewGroup it) {
        Context context = it.getContext();
        return new ExploreRecommendView(context);
    }

    BannerFactory() {
        // The Kotlin Lambda arity is 1, matching the single ViewGroup argument.
        super(1);
    }
}
