/*
 * Supplies the home pager with one fragment per position, repeating the scene list so the pager
 * can loop. With no scenes it reports a single page that holds the empty fragment. Otherwise a
 * position maps to position mod size. That scene's mix flag picks the immersive or the plain
 * background fragment, and the scene goes into its arguments. setScenes replaces the list and
 * refreshes every page.
 */
package io.moreless.tide3.home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.home.fragment.HomeFragment;
import io.moreless.tide2.base.TideFragment;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.preferences.BundleArgsKt;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ScenePagerAdapter extends FragmentStateAdapter {

    public ScenePagerAdapter(HomeFragment fragment) {
        super(fragment);
    }

    @Override
    public int getItemCount() {
        if (scenes == null) {
            return 1;
        } else if (isScenesEmpty()) {
            return 1;
        } else if (scenes != null) {
            List<Scene> list = scenes;
            int itemCount = list != null ? list.size() : 1;
            // A repeated count lets the pager loop through the scenes
            if (itemCount != 1) {
                // Three scenes give 3000 pages. A single scene stays at one page, so it does not
                // repeat.
                itemCount *= 1000;
            }
            return itemCount;
        }
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash of the id of the scene from getScene, so it follows which scene sits
        // at a position rather than the position number.
        return getScene(position).getId().hashCode();
    }

    @Override
    public Fragment createFragment(int position) {
        if (isScenesEmpty()) {
            return new HomeEmptyFragment();
        } else {
            Scene scene = getScene(position);
            TideFragment bgFragment;
            if (scene.getShowMixAnimator()) {
                bgFragment = new ImmersiveBackgroundFragment();
            } else {
                bgFragment = new HomeBackgroundFragment();
            }
            Bundle args = new Bundle();
            BundleArgsKt.setScene(args, scene);
            Unit unit = Unit.INSTANCE;
            bgFragment.setArguments(args);
            return bgFragment;
        }
    }

    private List<Scene> scenes;

    public final void setScenes(List<Scene> scenes) {
        this.scenes = scenes;
        this.notifyDataSetChanged();
    }

    public final boolean isScenesEmpty() {
        return scenes == null || scenes.isEmpty();
    }

    /**
     * Gives an index into the plain list, not a pager position. It is -1 when the list is null or
     * no scene matches, and areEqual also matches null ids.
     */
    public final int indexOfScene(String sceneId) {
        List<Scene> list = scenes;
        if (list != null) {
            int index = 0;
            for (Scene scene : list) {
                if (Intrinsics.areEqual(scene.getId(), sceneId)) {
                    return index;
                }
                index++;
            }
            return -1;
        } else {
            return -1;
        }
    }

    public final Scene getScene(int position) {
        Scene scene;
        // Position 4 with three scenes gives index 1. An empty or null list, or a null entry,
        // yields a new Scene rather than null.
        if (scenes != null && !scenes.isEmpty()) {
            List<Scene> list = scenes;
            if (list != null) {
                int size = list.size();
                int index = position % size;
                scene = list.get(index);
                if (scene != null) {
                    return scene;
                }
            }
            scene = new Scene();
            return scene;
        } else {
            scene = new Scene();
        }
        return scene;
    }

    public final List<Scene> getScenes() {
        return scenes;
    }
}
