/*
 * Stateless singleton click handler for the pop-up hint. It opens the overlay settings when the
 * app may not draw over other apps.
 */
package io.moreless.tide2.fragment.focus;

import android.content.Context;

import androidx.preference.Preference;

import io.moreless.tide2.util.ContextUtils;

final class PopClickListener implements Preference.OnPreferenceClickListener {
    public static final PopClickListener INSTANCE = new PopClickListener();


    @Override
    public boolean onPreferenceClick(Preference preference) {
        return this.handleClick(preference);
    }

    public final boolean handleClick(Preference preference) {
        Context context = preference.getContext();

        // Returns true only when it opened the settings. When permission is already granted it
        // returns false, leaving the click to normal preference handling.
        if (!ContextUtils.canDrawOverlays(preference.getContext())) {


            ContextUtils.openOverlaySettings(context);

            return true;
        }
        return false;

    }
}
