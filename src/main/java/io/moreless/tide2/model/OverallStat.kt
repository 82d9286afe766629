/*
 * Holds focus, sleep and nap summaries, each possibly null, plus active days.
 */
package io.moreless.tide2.model

import io.moreless.tide2.model.summary.StatSummary

data class OverallStat(
        val focus: StatSummary?,
        val sleep: StatSummary?,
        val nap: StatSummary?,
        val activeDays: Int
)
