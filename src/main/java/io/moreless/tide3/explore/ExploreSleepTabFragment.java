/*
 * Hosts sleep explore content as tabs. It resolves the initial tab key, builds the default tab
 * list when none exists, and maps each tab key to its fragment. The sleepstory_enable resource
 * decides whether a sleep story tab exists and whether it comes first. createTabFragment creates
 * SceneListFragment for "sleep_scene" and ExploreFragment3 for "sleep_story"; any other key falls
 * back to SleepExploreFragment. View lookups are memoized until onDestroyView.
 */
package io.moreless.tide3.explore;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.home.fragment.ExploreTabFragment;
import io.moreless.tide2.R;
import io.moreless.tide2.base.TideFragment;
import io.moreless.tide2.model.TabItem;
import io.moreless.tide2.preferences.BundleArgsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public final class ExploreSleepTabFragment extends ExploreTabFragment {
    private final String logTag = "ExploreSleepStoryFragmentV3";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Changes the "all" key before the superclass call, so any read of the key inside that
        // call already gets the concrete tab.
        if(Intrinsics.areEqual(this.getTabKey(), "all")) {
            this.setTabKey((this.isSleepStoryEnabled())?"sleep_story":"sleep_meditation");
        }

        super.onActivityCreated(savedInstanceState);
        com.tencent.mars.xlog.Log.i(this.logTag, "onActivityCreated:  [" + this.isSleepStoryEnabled() + "] ");
        // Only fills tabs when none are set, so existing tabs are kept.
        if(this.getTabs().isEmpty()) {
            TabItem.Companion companion = TabItem.Companion;
            // With the flag on the list becomes [story, meditation, scene] with story selected;
            // with it off it is [meditation, scene] with meditation selected.
            List items = CollectionsKt.mutableListOf(companion.sleep_meditation(), companion.sleep_scene());
            if(this.isSleepStoryEnabled()) {
                items.add(0, companion.sleep_story());
            }

            ((TabItem)CollectionsKt.first(items)).setSelect(true);
            this.setTabs(items);
        }

    }

    /**
     * Returns the tracking string resource for tab clicks, not an index.
     */
    @Override
    public int getSelectedPosition() {
        return R.string.tracking_on_sleepstory_explore_tab_click;
    }

    @Override
    public Fragment createTabFragment(String tag) {
        Log.d(this.logTag, "getFragmentByTag() called with: tag = "+tag+"");
        TideFragment fragment;
        // A switch on hashCode with an equals check in each case, since different strings can
        // share a hash; a hash match that fails equals drops to the fallback.
        switch(tag.hashCode()) {
            case 971500836:
                if(tag.equals("sleep_scene")) {
                    fragment = new SceneListFragment();
                    Bundle b = new Bundle();
                    BundleArgsKt.setRequestTag(b, tag);
                    // Scene list clicks are tracked under the sleep explore value.
                    BundleArgsKt.setCardAnalyzerKey(b, R.string.tracking_map_value_sleep_explore);
                    fragment.setArguments(b);
                    return fragment;
                }
                break;
            case 972017037:
                if(tag.equals("sleep_story")) {
                    return new ExploreFragment3();
                }
        }

        // Handles "sleep_meditation" and any unknown tag.
        return new SleepExploreFragment();
    }

    /**
     * Reports false when the fragment has no context, so a detached fragment never offers the
     * story tab.
     */
    public final boolean isSleepStoryEnabled() {
        Context context = this.getContext();
        if(context != null) {
            Resources resources = context.getResources();
            if(resources != null) {
                return resources.getBoolean(R.bool.sleepstory_enable);
            }
        }

        return false;
    }

    /**
     * Maps view id to View; stays null until the first lookup.
     */
    private HashMap viewCache79;
    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache79;
        if(cache != null) {
            cache.clear();
        }

    }

    @Override
    public View findCachedView(int id) {
        if(this.viewCache79 == null) {
            this.viewCache79 = new HashMap();
        }

        View view = (View)this.viewCache79.get(id);
        if(view == null) {
            View root = this.getView();
            // Without a root view nothing is cached and null is returned.
            if(root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache79.put(id, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears after super so the next view starts with an empty cache.
        this.clearViewCache();
    }
}
