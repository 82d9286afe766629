/*
 * Pairs the new and previous sound type strings, and either one may be null.
 */
package io.moreless.tide2.model.event

data class SleepSoundTypeChangeEvent(
    val type: String?,
    val oldType: String?,
)
