/*
 * Lets app code read the bundle a fragment was restored from. It returns the fragment's own field
 * as it is, so changes to the returned bundle reach the fragment.
 */
package androidx.fragment.app;

import android.os.Bundle;

/**
 * The app's accessor for a fragment's saved state, which the fragment library keeps package
 * private; it lives in the library's package for that reason.
 */
public final class FragmentSavedState {
    private FragmentSavedState() {
    }

    /** The state the fragment was restored from, or null for a new fragment. */
    public static Bundle of(Fragment fragment) {
        return fragment.mSavedFragmentState;
    }
}
