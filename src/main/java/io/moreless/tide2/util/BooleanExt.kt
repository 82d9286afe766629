/*
 * Turns flags into the "1" or "0" strings that string-valued parameters carry.
 */
package io.moreless.tide2.util

fun Boolean.toIntString(): String {
    // true gives "1" and false gives "0".
    return if (this) "1" else "0"
}

/** The value a tracking parameter carries for this flag: the same "1" or "0" as [toIntString]. */
fun Boolean.toTrackingValue(): String = toIntString()
