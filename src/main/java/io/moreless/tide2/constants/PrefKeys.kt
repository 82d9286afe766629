package io.moreless.tide2.constants

import io.moreless.tide2.preferences.AppPreferences
import prefs.delegate.LongPreference
import prefs.delegate.StringSetPreference

/**
 * The preference keys the application start, the analytics upload and the account reset read and
 * write. Where AppPreferences already holds the key it is that same key object, so both names reach
 * one stored value.
 */
object PrefKeys {
    /** The language chosen in the app. */
    @JvmField
    val languagePref = AppPreferences.INSTANCE.language

    /** The date the debug settings pretend it is. */
    @JvmField
    val debugDatePref = AppPreferences.INSTANCE.debugDate

    /** When user data was last uploaded for analysis. */
    @JvmField
    val lastUploadTimeKey = AppPreferences.INSTANCE.lastUploadUserData

    /** When the app was first installed, stored once. */
    @JvmField
    val firstInstallTimeKey = AppPreferences.StatePrefs.INSTANCE.firstInstallTime

    /** When the app was last updated, stored once. */
    @JvmField
    val lastUpdateTimeKey = LongPreference("tide.state.last_update_time", -1L, null)

    /** When the hourly periodic work last ran. */
    @JvmField
    val lastCheckTimeKey = LongPreference("tide.state.last_check_time", -1L, null)

    /** The focus tag selected for the next session. */
    @JvmField
    val selectedFocusTagId = AppPreferences.FocusPrefs.INSTANCE.selectedTag

    /** Ids cached for the signed-in user, emptied when the account is reset. */
    @JvmField
    val cachedIds = StringSetPreference("tide.state.cached_ids", emptySet())
}
