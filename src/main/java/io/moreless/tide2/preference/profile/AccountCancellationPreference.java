/*
 * Shows a standard preference row whose title text is recolored with the G2 color resource each
 * time the row is bound.
 */
package io.moreless.tide2.preference.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import io.moreless.tide2.R;
public final class AccountCancellationPreference extends Preference {
    public AccountCancellationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The recolor is skipped when the holder is null or the title view is missing or not a
        // TextView.
        View titleView = holder == null ? null : holder.findViewById(android.R.id.title);
        if (titleView instanceof TextView) {
            ((TextView) titleView).setTextColor(ContextCompat.getColor(getContext(), R.color.G2));
        }
    }
}
