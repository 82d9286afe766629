/*
 * Non-interactive row that draws a divider layout and keeps the list from adding dividers of its
 * own around it.
 */
package io.moreless.tide2.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import io.moreless.tide2.R;
/**
 * Preference that only draws a divider layout. setSelectable is called with false at construction.
 */
public final class DividerPreference extends Preference {

    public DividerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_divider);
        setSelectable(false);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Both flags are off, so the list's divider decoration draws no extra line directly above
        // or below this row.
        holder.setDividerAllowedAbove(false);
        holder.setDividerAllowedBelow(false);
    }
}
