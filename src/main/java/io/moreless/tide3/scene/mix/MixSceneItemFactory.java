/*
 * A single shared function that builds a new `SceneRectCardItem` for each Context it is given,
 * typed as an `AnalyzerContainerLayout` of `Scene`. `MixSceneListFragment` passes it to its row
 * binder as the cell factory.
 */
package io.moreless.tide3.scene.mix;

import android.content.Context;

import io.moreless.tide2.model.Scene;
import io.moreless.tide3.base.view.AnalyzerContainerLayout;
import io.moreless.tide3.explore.view.SceneRectCardItem;

final class MixSceneItemFactory extends kotlin.jvm.internal.Lambda<AnalyzerContainerLayout<Scene>>
        implements kotlin.jvm.functions.Function1<Context, AnalyzerContainerLayout<Scene>> {
    public static final MixSceneItemFactory INSTANCE = new MixSceneItemFactory();

    @Override
    public final AnalyzerContainerLayout<Scene> invoke(Context context) {
        return new SceneRectCardItem(context);
    }

    MixSceneItemFactory() {
        super(1);
    }
}
