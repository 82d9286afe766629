/*
 * Shows a dialog preference's editing fragment from a preference screen. Subclasses supply the
 * fragment, and showDialog attaches this preference's key and the calling fragment to it before
 * showing it.
 */
package io.moreless.tide2.preference;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;

public abstract class BaseDialogPreference extends DialogPreference implements DialogHost {

    public BaseDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called on every showDialog call, and the returned fragment then gets its arguments and its
     * target set there.
     */
    public abstract PreferenceDialogFragmentCompat createDialogFragment();

    @Override
    public void showDialog(PreferenceFragmentCompat caller) {
        PreferenceDialogFragmentCompat dialogFragment = createDialogFragment();
        // Creates a Bundle when the subclass set none, so the key can always be added; any
        // existing arguments are kept and extended.
        if (dialogFragment.getArguments() == null) {
            dialogFragment.setArguments(new Bundle());
        }
        Bundle args = dialogFragment.getArguments();
        if (args != null) {
            args.putString("key", getKey());
        }
        // The target lets the dialog fragment reach the caller fragment, which it uses to find
        // this preference by the key argument.
        dialogFragment.setTargetFragment(caller, 0);
        androidx.fragment.app.FragmentManager fragmentManager = caller.getParentFragmentManager();
        if (fragmentManager != null) {
            // The tag is derived from this preference's key
            dialogFragment.show(fragmentManager, "tide.dialog.fragment." + getKey());
        }
    }

}
