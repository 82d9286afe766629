/*
 * Builds the screen from preferences_about alone; no code here reacts to its rows.
 */
package io.moreless.tide2.fragment.settings

import android.os.Bundle
import io.moreless.tide2.R
import io.moreless.tide2.base.BasePreferenceFragment

/**
 * The About screen opened from the settings (AboutPreference): the app logo, rating and feedback
 * entries, the terms and privacy links and the footer with the restore action.
 */
class AboutFragment : BasePreferenceFragment() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_about, rootKey)
    }
}
