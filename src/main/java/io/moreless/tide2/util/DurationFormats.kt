package io.moreless.tide2.util

import android.content.res.Resources
import io.moreless.tide2.model.time.Duration
import io.moreless.tide3.focus.FocusSessionController
import java.util.concurrent.TimeUnit

// The duration formats of DurationFormatKt in the extension form Kotlin callers use.

/** [duration] in this unit as "mm : ss". */
fun TimeUnit.formatClock(duration: Long): String = DurationFormatKt.formatClock(this, duration)

/** [duration] in this unit as hours (with one decimal) or minutes. */
fun TimeUnit.formatHoursAndMinutes(res: Resources, duration: Long, showHours: Boolean = true): String =
    DurationFormatKt.formatHoursAndMinutes(this, res, duration, showHours)

/** [duration] in this unit as abbreviated hours or "n mins". */
fun TimeUnit.formatCompactDuration(res: Resources, duration: Long, showHours: Boolean): String =
    DurationFormatKt.formatCompactDuration(this, res, duration, showHours)

/** This duration as minutes, never hours. */
fun Duration.formatDuration(res: Resources): String = DurationFormatKt.formatDuration(this, res)

/** The time left (or, for an open-ended session, elapsed) of the running focus session. */
fun FocusSessionController.formatRemaining(): String = DurationFormatKt.formatRemaining(this)
