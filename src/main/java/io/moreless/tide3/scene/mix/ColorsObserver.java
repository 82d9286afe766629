/*
 * On each scene list change, queues a RenderColorsTask on the mix scene view instead of updating
 * colors directly; the task gets back to the activity through this observer.
 */
package io.moreless.tide3.scene.mix;

import androidx.lifecycle.Observer;

import com.melnelio.opengl.MixSceneView;

import io.moreless.tide2.R;

import java.util.List;

public final class ColorsObserver<T> implements Observer<T> {
    final SceneMixEditActivity activity;

    @Override
    public final void onChanged(T t) {
        ((MixSceneView) this.activity.findViewCached(R.id.mix_scene_view)).queueEvent(new RenderColorsTask((List) t, this));
    }

    public ColorsObserver(SceneMixEditActivity activity) {
        this.activity = activity;
    }
}
