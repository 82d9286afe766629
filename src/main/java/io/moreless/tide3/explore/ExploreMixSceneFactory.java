/*
 * Kotlin function object used as the view factory for ExploreDataHolder rows. It builds a
 * MeditationSuggestionView from the parent's context.
 */
package io.moreless.tide3.explore;

import android.view.ViewGroup;

import io.moreless.tide3.explore.view.MeditationSuggestionView;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ExploreMixSceneFactory extends Lambda<MeditationSuggestionView> implements Function1<ViewGroup, MeditationSuggestionView> {
    public static final ExploreMixSceneFactory INSTANCE = new ExploreMixSceneFactory();
    @Override
    public final MeditationSuggestionView invoke(final ViewGroup it) {
        return new MeditationSuggestionView(it.getContext());
    }
    ExploreMixSceneFactory() {
        // Passes 1 as the lambda's arity, matching the single ViewGroup parameter.
        super(1);
    }
}
