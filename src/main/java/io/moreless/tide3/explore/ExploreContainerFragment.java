/*
 * Hosts an ExploreFragment in a child container and turns the search bar into a shared-element
 * launch of SearchActivity. onCreateView inflates the layout. onActivityCreated then adds the
 * child fragment on first creation only and attaches the search click listener. View lookups go
 * through findCachedView, which memoizes findViewById results by id. onDestroyView empties that
 * map so a later view never gets views from the destroyed one.
 */
package io.moreless.tide3.explore;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import io.moreless.tide2.R;
import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.base.TideFragment;
import io.moreless.tide3.search.SearchActivity;

import java.util.HashMap;

public final class ExploreContainerFragment extends TideFragment {


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation the child fragment manager restores the earlier child itself, so
        // replacing again would throw it away and build a second one.
        if(savedInstanceState == null) {
            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container_view, new ExploreFragment());
            // Unlike commit, this does not throw if state was already saved; the transaction can
            // then be lost on restore.
            transaction.commitAllowingStateLoss();
        }

        this.findCachedView(io.moreless.tide2.R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Lets SearchActivity's enter transition start before this window's exit
                // transition finishes.
                ExploreContainerFragment.this.requireActivity().getWindow().setAllowEnterTransitionOverlap(true);
                // Pairs three views with the names "search_bar", "search_icon" and "search_text";
                // views in SearchActivity must carry the same transition names for the
                // shared-element animation to match them.
                Bundle transitionBundle = ActivityOptions.makeSceneTransitionAnimation(ExploreContainerFragment.this.requireActivity(),
                        new Pair<View, String>((LinearLayout)ExploreContainerFragment.this.findCachedView(io.moreless.tide2.R.id.ll_search), "search_bar"),
                        new Pair<View, String>((ImageView)ExploreContainerFragment.this.findCachedView(io.moreless.tide2.R.id.iv_search), "search_icon"),
                        new Pair<View, String>((TextView)ExploreContainerFragment.this.findCachedView(io.moreless.tide2.R.id.tv_search), "search_text"))
                        .toBundle();
                ExploreContainerFragment.this.startActivity(new Intent(ExploreContainerFragment.this.getContext(), SearchActivity.class), transitionBundle);
                // The trailing null and 2 go to the Kotlin default-argument bridge, so the omitted
                // parameter of onEvent takes its declared default.
                AnalyticsTracker.TrackerUtils.onEvent$default(AnalyticsTracker.defaultTracker.getTracker(), ExploreContainerFragment.this.getString(R.string.tracking_on_explore_search_click), null, 2, null);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_explore_with_search, container, false);
    }

    /**
     * Maps view id to View; stays null until the first lookup.
     */
    private HashMap viewCache80;

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache80;
        if(cache != null) {
            cache.clear();
        }

    }

    @Override
    public View findCachedView(int id) {
        if(this.viewCache80 == null) {
            this.viewCache80 = new HashMap();
        }

        View view = (View)this.viewCache80.get(id);
        // A miss and a stored null both lead here, so an id that was not found is searched again
        // on every call.
        if(view == null) {
            View root = this.getView();
            // Before onCreateView or after the view is destroyed there is no root, and null is
            // returned without caching anything.
            if(root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache80.put(id, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super so the next view instance starts with an empty cache.
        this.clearViewCache();
    }
}
