/*
 * Click handler that opens the system notification settings for the context given at construction.
 * It returns true so the preference treats the click as handled.
 */
package io.moreless.tide2.fragment.focus;

import android.content.Context;

import androidx.preference.Preference;

import io.moreless.tide2.download.NotificationHelper;

final class NotificationClickListener implements Preference.OnPreferenceClickListener {

    @Override
    public final boolean onPreferenceClick(Preference preference) {

            NotificationHelper.INSTANCE.openNotificationSettings(this.context);

            return true;
    }


    NotificationClickListener(Context context) {
        this.context = context;
    }

    final Context context;
}
