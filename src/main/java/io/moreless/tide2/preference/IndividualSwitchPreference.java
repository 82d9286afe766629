package io.moreless.tide2.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import io.moreless.tide2.R;
public final class IndividualSwitchPreference extends SwitchPreferenceCompat {

    public IndividualSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayoutResource(R.layout.preference_switch_individual);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Activated state mirrors isChecked() on each bind, so the custom layout can style itself by
        // state.
        holder.itemView.setActivated(isChecked());
    }
}
