package io.moreless.tide2.util

import io.moreless.tide2.model.time.Duration
import java.util.Date

// The date helpers of DateHelper in the forms Kotlin callers use.

/** The first of [dates] that is set and after the epoch; throws NoSuchElementException when none is. */
fun firstValidDate(vararg dates: Date?): Date = dates.first { it != null && DateHelper.isAfterEpoch(it) }!!

/** True when both dates fall on the same local day. */
fun Date.isSameDay(that: Date): Boolean = DateHelper.isSameDay(this, that)

/** [date] minus [other]: positive when [date] is later. */
fun getTimeDifference(date: Date, other: Date): Duration = DateHelper.minus(date, other)
