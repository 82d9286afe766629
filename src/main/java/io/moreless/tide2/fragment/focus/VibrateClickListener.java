/*
 * Click handler for the vibrate switch. It opens the system notification settings for the stored
 * context and returns true to mark the click handled.
 */
package io.moreless.tide2.fragment.focus;

import android.content.Context;

import androidx.preference.Preference;

import io.moreless.tide2.download.NotificationHelper;

final class VibrateClickListener implements Preference.OnPreferenceClickListener {


    @Override
    public final boolean onPreferenceClick(Preference preference) {

        NotificationHelper.INSTANCE.openNotificationSettings(context);

        return true;
    }

    VibrateClickListener(Context context) {
        this.context = context;
    }

    final Context context;


}
