/*
 * Signals whether focus data synchronisation is currently in progress.
 */
package io.moreless.tide2.model.event

data class FocusDataSyncEvent(val syncing: Boolean)
