/*
 * Shows a preference row whose summary text gets a clipboard icon on its left side each time the
 * row is bound.
 */
package io.moreless.tide2.preference.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import io.moreless.tide2.R;
public final class ProfileUserIDPreference extends Preference {
    public ProfileUserIDPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The zeros leave the other three sides without icons, and binding skips this when no
        // TextView summary exists.
        View summaryView = holder == null ? null : holder.findViewById(android.R.id.summary);
        if (summaryView instanceof TextView) {
            ((TextView) summaryView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_profile_clipboard, 0, 0, 0);
        }
    }
}
