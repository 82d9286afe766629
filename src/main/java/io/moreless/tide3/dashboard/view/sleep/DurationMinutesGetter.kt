/*
 * Converts a summary's duration to whole minutes for duration comparisons.
 */
package io.moreless.tide3.dashboard.view.sleep

import io.moreless.tide2.model.summary.StatSummary

import java.util.concurrent.TimeUnit

internal object DurationMinutesGetter {
    fun getDurationMinutes(it: StatSummary): Long {
        return it.duration.convert(TimeUnit.MINUTES)
    }
}
