/*
 * Lets a preference open its own dialog from the calling preference fragment.
 */
package io.moreless.tide2.preference;

import androidx.preference.PreferenceFragmentCompat;

public interface DialogHost {

    void showDialog(PreferenceFragmentCompat caller);

}
