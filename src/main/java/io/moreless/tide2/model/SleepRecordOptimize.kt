/*
 * Compares the stage time against the recorded time.
 */
package io.moreless.tide2.model

import io.moreless.tide2.helper.SleepScoreCalculator
import java.util.concurrent.TimeUnit

/**
 * Whether the report should send the user to the background-optimisation guide: a sleep long
 * enough for stage analysis whose stages (loaded or added before this call) cover less than half
 * of the recorded time, which happens when the system stopped the app while it recorded.
 */
fun SleepRecord.showOptimizePage(): Boolean {
    if (!isSleep() || !validStageTime()) return false
    val recorded = SleepScoreCalculator.getRecordDuration(this).convert(TimeUnit.SECONDS)
    val covered = analysis.stages.sumOf { it.duration }
    // The recorded time is in seconds: 28800 recorded with 12000 covered gives 24000 < 28800, so
    // the guide is shown.
    return covered * 2 < recorded
}
