/*
 * Reads a summary's end time as epoch milliseconds.
 */
package io.moreless.tide3.dashboard.view.sleep

import io.moreless.tide2.model.summary.StatSummary

internal object EndTimeGetter {
    fun getEndMillis(it: StatSummary): Long {
        return it.endTime.time
    }
}
