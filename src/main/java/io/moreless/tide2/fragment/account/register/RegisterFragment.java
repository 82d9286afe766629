/*
 * The dialog lists two ways to sign up. Tapping one pushes that registration screen, passing this
 * dialog fragment to the screen's show function, and then dismisses the dialog.
 */
package io.moreless.tide2.fragment.account.register;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import io.moreless.tide2.R;

/**
 * Lets the user pick how to sign up, by phone or by email, and opens that registration screen
 * from the fragment the dialog was shown over.
 */
public final class RegisterFragment extends AppCompatDialogFragment {

    public RegisterFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The order here sets the indices the click listener tests: 0 is phone and 1 is email.
        CharSequence[] methods = {
                getString(R.string.label_register_by_phone),
                getString(R.string.label_register_by_email)
        };
        return new AlertDialog.Builder(requireContext())
                .setItems(methods, (dialog, which) -> {
                    // Any index other than 0 opens the email screen.
                    if (which == 0) {
                        RegisterPhoneFragment.companion.show(this);
                    } else {
                        RegisterEmailFragment.Companion.show(this);
                    }
                    // Dismisses even when the state has already been saved, a case where a plain
                    // dismiss would throw.
                    dismissAllowingStateLoss();
                })
                .create();
    }
}
