/*
 * Explore tab host that fills each tab with a SceneListFragment. After the base setup in
 * onActivityCreated2, an empty tab list gets a single All tab, which child fragments can later
 * replace through setTabs. createTabFragment gives each child its tab tag and the scene-explore
 * analyzer key as arguments. A lazily made id-to-view map serves findCachedView and is emptied
 * when the view is destroyed.
 */
package io.moreless.tide3.explore;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import io.moreless.tide2.model.TabItem;
import io.moreless.tide2.preferences.BundleArgsKt;
import io.moreless.tide2.base.TideFragment;

import java.util.HashMap;

import kotlin.collections.CollectionsKt;

import app.home.fragment.ExploreTabFragment;

public final class ExploreTabFragment2 extends ExploreTabFragment {
    private final int analyticsEventId;
    private HashMap viewCache;

    @Override
    public void onActivityCreated2(Bundle savedInstanceState) {
        super.onActivityCreated2(savedInstanceState);
        // Only an empty list is seeded; tabs already present stay as they are.
        if (this.getTabs().isEmpty()) {
            this.setTabs(CollectionsKt.mutableListOf(new TabItem[]{TabItem.Companion.all()}));
        }

    }

    /**
     * Returns the string resource id stored by the constructor.
     */
    @Override
    public int getSelectedPosition() {
        return this.analyticsEventId;
    }

    @Override
    public Fragment createTabFragment(String tag) {
        TideFragment fragment = new SceneListFragment();
        Bundle arguments = new Bundle();
        // The tag becomes the child's scene type, which picks its endpoint and its cache key.
        BundleArgsKt.setRequestTag(arguments, tag);
        BundleArgsKt.setCardAnalyzerKey(arguments, io.moreless.tide2.R.string.tracking_map_value_scene_explore);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onDestroyView2() {
        super.onDestroyView2();
        this.clearViewCache();
    }

    public ExploreTabFragment2() {
        this.analyticsEventId = io.moreless.tide2.R.string.tracking_on_scene_explore_tab_click;
    }
}
