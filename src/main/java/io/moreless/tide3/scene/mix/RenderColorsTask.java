/*
 * Runs on the scene view's event queue. It maps each scene to its primary color in list order and
 * passes that list to the view's renderer.
 */
package io.moreless.tide3.scene.mix;

import com.melnelio.opengl.MixSceneRenderer;
import com.melnelio.opengl.MixSceneView;

import io.moreless.tide2.R;
import io.moreless.tide2.model.Scene;

import java.util.ArrayList;
import java.util.List;

final class RenderColorsTask implements Runnable {
    final List scenes;
    final ColorsObserver observer;

    @Override
    public final void run() {
        // The view is looked up again at run time, through the activity held by the observer.
        MixSceneRenderer renderer = ((MixSceneView) this.observer.activity.findViewCached(R.id.mix_scene_view)).renderer;
        Iterable scenes = this.scenes;
        // Capacity is the list size, or 10 when the input is not a Collection.
        ArrayList<Integer> colors = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(scenes, 10));
        for (Scene scene : (Iterable<Scene>) scenes) {
            colors.add(scene.getPrimaryColor());
        }
        renderer.updateColors(colors);
    }

    RenderColorsTask(List scenes, ColorsObserver observer) {
        this.scenes = scenes;
        this.observer = observer;
    }
}
