/*
 * Holds a single Int count of sleep days, nothing more.
 */
package io.moreless.tide2.model.summary

data class SleepSummary(
        val sleepDays: Int
)
