package io.moreless.tide2.preference;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;
import androidx.preference.lIl_2;
import androidx.preference.llII_2;
import androidx.preference.llI_2;

/**
 * Preference whose dialog fragment comes from the subclass and is shown through the caller passed
 * to showDialog.
 */
public abstract class BaseDialogPreference extends DialogPreference implements DialogHost {

    public BaseDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract lIl_2 createDialogFragment();

    @Override
    public void showDialog(llI_2 caller) {
        lIl_2 dialogFragment = createDialogFragment();
        // Makes sure the fragment has an arguments bundle so the key below has somewhere to go.
        if (dialogFragment.lllIIl() == null) {
            dialogFragment.lIlIlIlI(new Bundle());
        }
        Bundle args = dialogFragment.lllIIl();
        if (args != null) {
            // Stores this preference's key under the shared argument name so the fragment can find
            // its preference again.
            args.putString(llII_2.I(), lIIlI());
        }
        // The caller becomes the fragment's target, with request code 0, before the fragment is
        // shown.
        dialogFragment.lIllIlll(caller, 0);
        androidx.fragment.app.llII_2 fragmentManager = caller.lIIIIIl();
        // With no fragment manager, nothing is shown.
        if (fragmentManager != null) {
            // The tag is derived from this preference's key
            dialogFragment.llIIlIlI(fragmentManager, "tide.dialog.fragment." + lIIlI());
        }
    }

}
