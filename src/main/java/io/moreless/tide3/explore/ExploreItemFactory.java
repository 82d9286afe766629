package io.moreless.tide3.explore;

import android.view.ViewGroup;

import io.moreless.tide3.explore.view.MeditationSuggestionView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Shared stateless factory that builds one MeditationSuggestionView per ExploreDataHolder row, using the
 * parent's context.
 */
final class ExploreItemFactory extends Lambda<MeditationSuggestionView> implements Function1<ViewGroup, MeditationSuggestionView> {
    public static final ExploreItemFactory INSTANCE = new ExploreItemFactory();

    ExploreItemFactory() {
        super(1);
    }

    @Override
    public final MeditationSuggestionView invoke(ViewGroup viewGroup) {
        return new MeditationSuggestionView(viewGroup.getContext());
    }
}
