/*
 * Reads a summary's start time as epoch milliseconds.
 */
package io.moreless.tide3.dashboard.view.sleep

import io.moreless.tide2.model.summary.StatSummary

internal object StartTimeGetter {
    fun getStartMillis(it: StatSummary): Long {
        return it.time.time
    }
}
