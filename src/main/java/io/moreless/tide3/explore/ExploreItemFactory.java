package io.moreless.tide3.explore;

import android.view.ViewGroup;

import io.moreless.tide3.explore.view.ExploreView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Shared stateless factory that builds one ExploreView per ExploreDataHolder row, using the
 * parent's context.
 */
final class ExploreItemFactory extends Lambda<ExploreView> implements Function1<ViewGroup, ExploreView> {
    public static final ExploreItemFactory INSTANCE = new ExploreItemFactory();

    ExploreItemFactory() {
        super(1);
    }

    @Override
    public final ExploreView invoke(ViewGroup viewGroup) {
        return new ExploreView(viewGroup.getContext());
    }
}
