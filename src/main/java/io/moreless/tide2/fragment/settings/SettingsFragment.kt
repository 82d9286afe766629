/*
 * Runs the base class setup before loading preferences_settings. It then titles the screen with
 * the root screen's title, read null-safely in case no screen was set.
 */
package io.moreless.tide2.fragment.settings

import android.os.Bundle
import io.moreless.tide2.R
import io.moreless.tide2.base.BasePreferenceFragment

/**
 * The settings screen DashBoardSettingActivity shows: general settings, the account and membership pages,
 * reminders, notices and feedback (each row opens its screen through the intent in the XML), log out and reset.
 */
class SettingsFragment : BasePreferenceFragment() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        setPreferencesFromResource(R.xml.preferences_settings, rootKey)
        setTitle(preferenceScreen?.title)
    }
}
