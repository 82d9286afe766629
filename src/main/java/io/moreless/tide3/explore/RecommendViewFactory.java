/*
 * Singleton factory that creates a DailyCardView from the parent's context; ExploreFragment
 * registers it for DailyPic rows.
 */
package io.moreless.tide3.explore;

import android.content.Context;
import android.view.ViewGroup;

import io.moreless.tide3.explore.view.DailyCardView;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class RecommendViewFactory extends Lambda<DailyCardView> implements Function1<ViewGroup, DailyCardView> {
    public static final RecommendViewFactory INSTANCE = new RecommendViewFactory();


    @Override
    public final DailyCardView invoke(ViewGroup it) {
        Context context = it.getContext();
        return new DailyCardView(context);
    }

    RecommendViewFactory() {
        // Arity 1 for the single ViewGroup argument.
        super(1);
    }
}
