/*
 * Adds one setup hook to the app's dialog fragments. onActivityCreated runs the platform setup
 * first and then onCreate2, so subclasses put their view work there instead of overriding the
 * lifecycle call.
 */
package io.moreless.tide2.announcement;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Base of the app's own dialogs (announcements, permission requests). Subclasses set up their
 * views in onCreate2, which runs once the content view and the dialog exist, and drop the views
 * they cached in clearCache.
 */
public abstract class BaseDialogFragment extends AppCompatDialogFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called after super, so the dialog setup done there is finished before subclass code
        // runs.
        onCreate2(savedInstanceState);
    }

    /** Runs at the end of onActivityCreated, when getView() is the inflated content. */
    public void onCreate2(Bundle savedInstanceState) {
    }

    /** Forgets views cached from the current view hierarchy. */
    public void clearCache() {
    }
}
