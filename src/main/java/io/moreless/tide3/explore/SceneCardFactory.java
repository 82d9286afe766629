/*
 * Singleton factory that creates a MeditationBannerView from the context alone, unlike
 * MeditationBannerFactory, which also passes a layout. ExploreFragment uses it at binder index 0,
 * for full-style ADBanner rows.
 */
package io.moreless.tide3.explore;

import android.content.Context;
import android.view.ViewGroup;

import io.moreless.tide3.explore.view.MeditationBannerView;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SceneCardFactory extends Lambda<MeditationBannerView> implements Function1<ViewGroup, MeditationBannerView> {
    public static final SceneCardFactory INSTANCE = new SceneCardFactory();


    @Override
    public final MeditationBannerView invoke(ViewGroup it) {
        Context context = it.getContext();
        return new MeditationBannerView(context);
    }

    SceneCardFactory() {
        // Arity 1 for the single ViewGroup argument.
        super(1);
    }
}
