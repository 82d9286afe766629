/*
 * Shows the focus work-mode preference screen loaded from an XML resource. It also keeps a
 * per-view cache of child views looked up by id, which is emptied when the view is destroyed.
 */
package io.moreless.tide2.fragment.focus;

import android.os.Bundle;
import android.view.View;

import io.moreless.tide2.R;
import io.moreless.tide2.base.BasePreferenceFragment;

import java.util.HashMap;

public final class FocusWorkModeFragment extends BasePreferenceFragment {


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        this.setPreferencesFromResource(R.xml.preferences_focus_work_mode, rootKey);
        this.getPreferenceScreen().setOnPreferenceChangeListener(null);
    }

    private HashMap viewCache;

    public void clearViewCache() {

        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }

    }

    /**
     * Looks up the id in the cache and, on a miss, searches the fragment's current view and stores
     * the result. While the fragment has no view it returns null and caches nothing.
     */
    public View findCachedView(int id) {

        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View fragmentView = this.getView();
            if (fragmentView == null) {
                return null;
            }
            view = fragmentView.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here stops the cache from handing back views from the old hierarchy once a new
        // view is created.
        this.clearViewCache();
    }
}
