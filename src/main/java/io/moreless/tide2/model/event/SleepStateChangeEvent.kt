/*
 * Pairs a new and an old SleepState, and either one may be null.
 */
package io.moreless.tide2.model.event

import app.sleep.timer.SleepState

data class SleepStateChangeEvent(
    val state: SleepState?,
    val oldState: SleepState?,
)
