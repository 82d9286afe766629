/*
 * Both functions branch on the same two sentinel values. Every other value, including negatives
 * other than -1, gets the formatted duration and the plain stop icon.
 */
package io.moreless.tide2.helper

import android.content.Context
import androidx.annotation.DrawableRes
import io.moreless.tide2.R
import io.moreless.tide2.download.TimeFormats

/**
 * Labels and icons for the sound auto-stop durations (R.array.values_auto_sound_duration, in
 * minutes). As the sleep timers read them (SleepAlarm.updateStopSoundTimer): 0 stops the sound
 * at a time picked by the app, -1 never stops it, any other value stops it after that many
 * minutes.
 */
object SleepDurationMapper {
    const val DURATION_SMART = 0
    const val DURATION_NEVER = -1

    /**
     * Only the formatted label depends on the context; the two sentinels use fixed strings.
     */
    @JvmStatic
    fun getSleepDurationLabel(duration: Int, context: Context): String = when (duration) {
        DURATION_SMART -> context.getString(R.string.label_auto_stop_smart)
        DURATION_NEVER -> context.getString(R.string.label_auto_stop_never)
        else -> TimeFormats.formatShortDuration(context, duration)
    }

    /**
     * The drawable resource is chosen by the value alone.
     */
    @JvmStatic
    @DrawableRes
    fun getSoundStopIcon(duration: Int, context: Context): Int = when (duration) {
        DURATION_SMART -> R.drawable.icon_sound_stop_auto
        DURATION_NEVER -> R.drawable.icon_sound_stop_never
        else -> R.drawable.icon_sound_stop
    }
}
