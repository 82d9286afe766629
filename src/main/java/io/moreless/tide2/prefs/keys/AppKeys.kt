/*
 * Groups preference keys by the screen that uses them. Most fields are the very key objects held
 * in AppPreferences, so both names read and write one stored value. lastPage and the focus
 * timeline key are created here, with their own names and defaults.
 */
package io.moreless.tide2.prefs.keys

import io.moreless.tide2.preferences.AppPreferences
import prefs.delegate.BooleanPreference
import prefs.delegate.IntPreference

/**
 * Keys the home screen reads and writes. Where AppPreferences already holds the key it is that same
 * key object, so both names reach one stored value.
 */
object AppKeys {
    /** True until the user has agreed to the privacy policy (shown for the CN region). */
    @JvmField
    val needsPrivacyAgreement = AppPreferences.StatePrefs.INSTANCE.showPrivacyHint

    /** When a splash ad was last shown. */
    @JvmField
    val lastSplashShownTime = AppPreferences.StatePrefs.INSTANCE.lastAdSplashTime

    /** Ids of the announcements the user has read. */
    @JvmField
    val readAnnouncementIds = AppPreferences.StatePrefs.INSTANCE.noticeReadIds

    /** The beta invitation from the live config, with its remaining show count. */
    @JvmField
    val betaInvite = AppPreferences.StatePrefs.INSTANCE.androidBetaConfig

    /** The page last shown in a paged screen; -1 for none. */
    @JvmField
    val lastPage = IntPreference("tide.state.last_page", -1, null)
}

object ExploreKeys {
    /**
     * The explore tab to open: 0 recommended, 1 meditation, 2 sleep, 3 scenes. ExploreHomeFragment
     * keeps its selected tab under this same key.
     */
    @JvmField
    val selectedTab = AppPreferences.INSTANCE.nagCount
}

/**
 * This key is created here, so no AppPreferences name reaches it.
 */
object FocusKeys {
    /** Whether the focus timeline is shown while a focus runs. */
    @JvmField
    val timelineEnabled = BooleanPreference("tide.focus.timeline_enabled", false)
}

/**
 * This is the ScenePrefs key object, so the scene settings and this name share one value.
 */
object SoundKeys {
    /** Whether the current scene starts playing when the app starts cold. */
    @JvmField
    val startOnLaunch = AppPreferences.ScenePrefs.INSTANCE.startFromCold
}
