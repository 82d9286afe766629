/*
 * Signals whether breathing data synchronisation is currently in progress.
 */
package io.moreless.tide2.model.event

data class BreathDataSyncEvent(val syncing: Boolean)
