/*
 * Reports a newly inserted breathing record together with an accompanying count.
 */
package io.moreless.tide2.model.event

import io.moreless.tide2.model.BreathRecord

data class BreathRecordInsertedEvent(val inserted: BreathRecord?, val count: Int)
