/*
 * Row with a custom permission-request layout whose clicks are handled only by an action view
 * inside it. Taps on that view run the usual preference click flow.
 */
package io.moreless.tide2.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import io.moreless.tide2.R;
public final class PermissionRequestPreference extends Preference {

    public PermissionRequestPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_permission_request);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The row itself is not clickable. Only the action view triggers performClick.
        holder.itemView.setClickable(false);
        // Removing the background also removes the row's pressed highlight, since the row no
        // longer takes taps.
        holder.itemView.setBackground(null);

        // The layout must contain this id. The listener is set again on every bind and replaces
        // the previous one.
        View pra = holder.findViewById(R.id.permissionRequestAction);
        pra.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The action view forwards to performClick.
                PermissionRequestPreference.this.performClick();
            }
        });
    }
}
