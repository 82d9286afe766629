/*
 * The count ints from start, e.g. intRange(3, 2) is 3..4.
 */
package io.moreless.tide2.util

fun intRange(start: Int, count: Int): IntRange {
    return start until start + count
}
