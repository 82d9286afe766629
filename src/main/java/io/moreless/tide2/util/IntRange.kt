package io.moreless.tide2.util

fun Int.intRange(other: Int): IntRange {
    return this until this + other
}
