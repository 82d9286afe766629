/*
 * Singleton factory that builds a MeditationBannerView with the item_meditation_banner layout.
 * ExploreFragment uses it as the binder at index 1, for ADBanner rows that are not full style.
 */
package io.moreless.tide3.explore;

import android.content.Context;
import android.view.ViewGroup;

import io.moreless.tide2.R;
import io.moreless.tide3.explore.view.MeditationBannerView;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class MeditationBannerFactory extends Lambda<MeditationBannerView> implements Function1<ViewGroup, MeditationBannerView> {
    public static final MeditationBannerFactory INSTANCE = new MeditationBannerFactory();


    @Override
    public final MeditationBannerView invoke(ViewGroup it) {
        Context context = it.getContext();
        return new MeditationBannerView(context, R.layout.item_meditation_banner);
    }

    MeditationBannerFactory() {
        // Arity 1 matches the single ViewGroup parameter.
        super(1);
    }
}
