package io.moreless.tide2.helper

import android.content.SharedPreferences
import app.sleep.timer.FocusConfig
import io.moreless.tide2.R
import io.moreless.tide2.model.FocusRecord
import io.moreless.tide2.preferences.AppPreferences.FocusPrefs
import io.moreless.tide3.focus.focusscreen.ApplicationHolder
import prefs.delegate.CacheStore
import java.util.concurrent.TimeUnit

/**
 * Reads the focus settings into a [FocusConfig] and names its mode for records and tracking. The
 * mode preference (focusCount) holds the index of the mode picked on the focus screen: 0
 * countdown, 1 work (focus rounds with breaks), 2 infinite.
 */
object SettingsReader {
    const val MODE_COUNTDOWN = 0
    const val MODE_WORK = 1
    const val MODE_INFINITE = 2

    @JvmStatic
    fun loadPreferences(config: FocusConfig, preferences: SharedPreferences) {
        val prefs = FocusPrefs.INSTANCE
        val mode = CacheStore.read(preferences, prefs.focusCount)
        config.duration = TimeUnit.MINUTES.toMillis(CacheStore.read(preferences, prefs.focusMinutes).toLong())
        config.isBreakEnabled = mode == MODE_WORK
        config.isInfinite = mode == MODE_INFINITE
        config.shortBreakDuration = TimeUnit.MINUTES.toMillis(CacheStore.read(preferences, prefs.shortBreakMinutes).toLong())
        config.longBreakDuration = TimeUnit.MINUTES.toMillis(CacheStore.read(preferences, prefs.longBreakMinutes).toLong())
        config.longBreakInterval = CacheStore.read(preferences, prefs.longBreakInterval)
        config.isAutomaticBreak = CacheStore.read(preferences, prefs.automaticBreak)
        config.isAutomaticFocus = CacheStore.read(preferences, prefs.automaticFocus)
        config.isSoundEnabled = CacheStore.read(preferences, prefs.soundEnabled)
        config.soundSceneId = CacheStore.read(preferences, prefs.sceneId)
        config.isMixWithMusic = CacheStore.read(preferences, prefs.mixWithMusic)
        config.isWakeLock = CacheStore.read(preferences, prefs.wakeLock)
        config.isImmersiveMode = CacheStore.read(preferences, prefs.immersiveMode)
        config.isNotifyOnSilent = CacheStore.read(preferences, prefs.notifyOnSilent)
        config.isVibrationEnabled = CacheStore.read(preferences, prefs.vibrationEnabled)
        config.isKeepInBackground = CacheStore.read(preferences, prefs.keepInBackground)
        config.isFlipToFocus = CacheStore.read(preferences, prefs.flipToFocus)
    }

    /** The mode as tracked in analytics events. */
    @JvmStatic
    fun getModeLabel(config: FocusConfig): String {
        val app = ApplicationHolder.getApplication()
        return app.getString(
            when {
                config.isInfinite -> R.string.tracking_map_value_mode_infinite
                config.isBreakEnabled -> R.string.tracking_map_value_mode_work
                else -> R.string.tracking_map_value_mode_normal
            }
        )
    }

    /** The mode stored in a focus record. */
    @JvmStatic
    fun getModeName(config: FocusConfig): String =
        if (config.isImmersiveMode) FocusRecord.MODE_IMMERSIVE else FocusRecord.MODE_NORMAL
}
