/*
 * A null-tolerant maximum of two dates.
 */
@file:JvmName("DateExt")

package common.util.date.ext

import java.util.Date

/** The later of two dates; a missing date yields the other one, and null when both are missing. */
fun max(first: Date?, second: Date?): Date? = when {
    first == null -> second
    second == null -> first
    // When the dates are equal, the first one is returned.
    first >= second -> first
    else -> second
}
