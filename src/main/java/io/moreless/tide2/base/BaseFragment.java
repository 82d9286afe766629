/*
 * Base of picker pages. onCreateView hands the display height to the subclass's createPageView,
 * and confirmSelection by default only closes. onDestroyView calls clearCache after the platform
 * teardown, so subclasses drop views that no longer exist. Closing dismisses a parent dialog
 * fragment or removes this fragment through its parent manager.
 */
package io.moreless.tide2.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * One page of a picker: the subclass builds its view for the display height, confirms its
 * selection and closes the page. A page inside a dialog closes the dialog; any other page removes
 * itself.
 */
public abstract class BaseFragment extends Fragment {

    /** Builds the page's view; displayHeightPixels is the height of the display. */
    public abstract View createPageView(int displayHeightPixels, ViewGroup container);

    /** Whether the page can be navigated back from; pages are not unless they say so. */
    protected boolean isNavigable() {
        return false;
    }

    /** The kind of page; 0 for a page of no particular kind. */
    public int getPageType() {
        return 0;
    }

    /** Takes the page's selection; a page that has none just closes. */
    public void confirmSelection() {
        onClose();
    }

    /** Closes the page: dismisses the dialog holding it, or removes it from its manager. */
    public void onClose() {
        Fragment parent = getParentFragment();
        // Only the direct parent is checked; a page nested deeper inside a dialog is removed
        // rather than dismissing it.
        if (parent instanceof DialogFragment) {
            ((DialogFragment) parent).dismissAllowingStateLoss();
        } else if (isAdded()) {
            // Allowing state loss lets a close after the state is saved go through instead of
            // throwing; a page that is not added is left alone.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /** Drops the views a subclass caches; nothing is cached here. */
    public void clearCache() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createPageView(getResources().getDisplayMetrics().heightPixels, container);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }
}
