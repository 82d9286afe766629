/*
 * A preference row with no custom behavior: binding only defers to the standard Preference, so it
 * looks and acts like a plain entry.
 */
package io.moreless.tide2.preference.profile;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public final class ProfilePreference extends Preference {

    public ProfilePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
    }
}
