/*
 * Pairs an inserted SleepRecord, which may be null, with an integer count.
 */
package io.moreless.tide2.model.event

import io.moreless.tide2.model.SleepRecord

data class SleepRecordInsertedEvent(
    val inserted: SleepRecord?,
    val count: Int,
)
