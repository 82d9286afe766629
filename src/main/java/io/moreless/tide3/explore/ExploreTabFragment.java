/*
 * Hosts the meditation explore tabs. Each tab page is a MeditationExploreFragment that receives
 * its tab key through its arguments Bundle. If the base setup leaves the tab list empty, a single
 * all tab is set. Looked-up views are cached by id until the view is destroyed.
 */
package io.moreless.tide3.explore;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import io.moreless.tide2.base.TideFragment;
import io.moreless.tide2.model.TabItem;
import io.moreless.tide2.preferences.BundleArgsKt;

import java.util.HashMap;

public final class ExploreTabFragment extends app.home.fragment.ExploreTabFragment {

    private final int tabClickTrackingRes = io.moreless.tide2.R.string.tracking_on_meditation_explore_tab_click;
    private HashMap viewCache;

    @Override
    public int getSelectedPosition() {
        return tabClickTrackingRes;
    }

    /**
     * The key is stored with setRequestTag, the same key the tab page can read back with
     * getRequestTag.
     */
    @Override
    public Fragment createTabFragment(String tabKey) {
        TideFragment fragment = new MeditationExploreFragment();
        Bundle arguments = new Bundle();
        BundleArgsKt.setRequestTag(arguments, tabKey);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle restoreInstanceState) {
        super.onActivityCreated(restoreInstanceState);
        // Checked after super so that tabs set during the base setup are kept. Only an empty list
        // is replaced, with a mutable list holding the single all tab.
        if (this.getTabs().isEmpty()) {
            TabItem allTab = TabItem.Companion.all();
            this.setTabs(kotlin.collections.CollectionsKt.mutableListOf(new TabItem[]{allTab}));
        }

    }

    @Override
    public void clearViewCache() {
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public View findCachedView(int id) {
        // Lookups are cached by id. A null root returns null without caching, and a null result is
        // looked up again on the next call.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Emptied after super so that lookups on a new view never return views from the old one.
        super.onDestroyView();
        clearViewCache();
    }
}
