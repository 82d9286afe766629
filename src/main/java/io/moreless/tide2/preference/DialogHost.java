package io.moreless.tide2.preference;

import androidx.preference.llI_2;

/**
 * Implemented by preferences that show their own dialog from the given caller.
 */
public interface DialogHost {

    void showDialog(llI_2 caller);

}
