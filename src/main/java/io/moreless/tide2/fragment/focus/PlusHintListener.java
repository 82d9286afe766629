/*
 * Handles taps on the plus-membership hint row. It logs an analytics event, opens the membership
 * web page with the context given at construction, and reports the click as handled.
 */
package io.moreless.tide2.fragment.focus;

import android.content.Context;

import androidx.preference.Preference;

import io.moreless.tide2.R;
import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.AnalyticsTracker.TrackerUtils;
import io.moreless.tide3.explore.WebviewActivity;

final class PlusHintListener implements Preference.OnPreferenceClickListener {
    final Context context;

    @Override
    public final boolean onPreferenceClick(Preference it) {
        // The event carries only its name; no parameters are passed.
        TrackerUtils.onEvent$default(AnalyticsTracker.getTracker(), context.getString(R.string.tracking_on_focus_immersive_white_list_add_plus), null, 2, null);
        WebviewActivity.Companion.openVip$default(WebviewActivity.companion, context, null, false, 3, null);
        return true;
    }

    PlusHintListener(Context context) {
        this.context = context;
    }
}
