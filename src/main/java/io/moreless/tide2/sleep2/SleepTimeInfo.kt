/*
 * Describes when a sleep ends in two forms: a clock time and the time left from now. Each subclass
 * supplies targetTime and formatTime. The base class turns targetTime into whole minutes for
 * formatSleepingTime.
 */
package io.moreless.tide2.sleep2

import android.content.Context
import io.moreless.tide2.R
import io.moreless.tide2.download.TimeFormats
import io.moreless.tide2.helper.TimeOfDayFormatter
import io.moreless.tide2.model.time.TimeOfDay
import java.util.Calendar

/**
 * When a sleep ends: the alarm time it is set to, shown as a clock time and as the time left to
 * sleep from now.
 */
sealed class SleepTimeInfo {

    /** The moment the sleep ends, the next one from now. */
    abstract val targetTime: Calendar

    /** The end time as a clock time, in the user's 12/24-hour setting. */
    abstract fun formatTime(context: Context): CharSequence

    /** The time left to sleep from now, e.g. "7 hr 30 min" in the label_sleeping_time text. */
    fun formatSleepingTime(context: Context): String {
        // Long division truncates, so 7 h 30 min 59 s left gives 450. A target already past would
        // give a negative count.
        val minutes = (targetTime.timeInMillis - System.currentTimeMillis()) / 1000 / 60
        return context.getString(R.string.label_sleeping_time, TimeFormats.formatShortDuration(context, minutes))
    }

    /** A sleep that ends at a time of day: today if that time is still to come, else tomorrow. */
    class SleepTimeOfDay(val time: TimeOfDay) : SleepTimeInfo() {

        /**
         * Built from a fresh Calendar on every read, so two reads a minute apart can differ.
         */
        override val targetTime: Calendar
            get() = TimeOfDayFormatter.nextOccurrence(time, Calendar.getInstance())

        override fun formatTime(context: Context): CharSequence =
            TimeOfDayFormatter.formatTime(time, context, true)
    }
}
