/*
 * Pairs a new and an old SleepConfig, and either one may be null.
 */
package io.moreless.tide2.model.event

import app.sleep.timer.SleepConfig

data class SleepConfigChangeEvent(
    val config: SleepConfig?,
    val oldConfig: SleepConfig?,
)
