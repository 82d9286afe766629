/*
 * loadPreferences copies every focus preference into the given config and turns the mode index
 * into two flags. getModeLabel and getModeName later read values back from a config; getModeName
 * uses the immersive flag, not the mode.
 */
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
        // Durations are stored in minutes, but the config takes milliseconds: 25 minutes becomes
        // 1,500,000 ms. The two break durations below are converted the same way.
        config.setDuration(TimeUnit.MINUTES.toMillis(CacheStore.read(preferences, prefs.focusMinutes).toLong()))
        // Each flag is true for one index only. Index 0, or any index outside 0 to 2, leaves both
        // flags false, which getModeLabel reports as the normal mode.
        config.setBreakEnabled(mode == MODE_WORK)
        config.setInfinite(mode == MODE_INFINITE)
        config.setShortBreakDuration(TimeUnit.MINUTES.toMillis(CacheStore.read(preferences, prefs.shortBreakMinutes).toLong()))
        config.setLongBreakDuration(TimeUnit.MINUTES.toMillis(CacheStore.read(preferences, prefs.longBreakMinutes).toLong()))
        // A count of rounds, not a duration, so it is passed on without conversion.
        config.setLongBreakInterval(CacheStore.read(preferences, prefs.longBreakInterval))
        config.setAutomaticBreak(CacheStore.read(preferences, prefs.automaticBreak))
        config.setAutomaticFocus(CacheStore.read(preferences, prefs.automaticFocus))
        config.setSoundEnabled(CacheStore.read(preferences, prefs.soundEnabled))
        config.setSoundSceneId(CacheStore.read(preferences, prefs.sceneId))
        config.setMixWithMusic(CacheStore.read(preferences, prefs.mixWithMusic))
        config.setWakeLock(CacheStore.read(preferences, prefs.wakeLock))
        config.setImmersiveMode(CacheStore.read(preferences, prefs.immersiveMode))
        config.setNotifyOnSilent(CacheStore.read(preferences, prefs.notifyOnSilent))
        config.setVibrationEnabled(CacheStore.read(preferences, prefs.vibrationEnabled))
        config.setKeepInBackground(CacheStore.read(preferences, prefs.keepInBackground))
        config.setFlipToFocus(CacheStore.read(preferences, prefs.flipToFocus))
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
