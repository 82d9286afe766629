/*
 * Hands a list of colors to the mix scene view's renderer when run, finding the view through the
 * fragment's cached lookup, so the update can be queued on the view and run later.
 */
package io.moreless.tide3.home;

import com.melnelio.opengl.MixSceneView;

import io.moreless.tide2.R;

import java.util.List;

final class ColorUpdater implements Runnable {

    ColorUpdater(List colors, ImmersiveBackgroundFragment fragment) {
        this.colors = colors;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        ((MixSceneView)fragment.findCachedView(R.id.mix_scene_view)).getRenderer().updateColors(colors);
    }

    final List colors;


    final ImmersiveBackgroundFragment fragment;
}
