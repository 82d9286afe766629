/*
 * Carries a single flag that tells whether syncing is currently under way.
 */
package io.moreless.tide2.model.event

data class SleepDataSyncEvent(
    val syncing: Boolean,
)
