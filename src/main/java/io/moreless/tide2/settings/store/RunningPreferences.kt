package io.moreless.tide2.settings.store

import prefs.delegate.LongPreference

/** What is running now, kept across process restarts. */
object RunningPreferences {
    /** Ordinal of the RunningMode last started; -1 when none was. */
    val runningMode = LongPreference("tide.state.running_mode", -1L, null)
}
