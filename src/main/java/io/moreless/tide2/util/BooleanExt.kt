package io.moreless.tide2.util

fun Boolean.toIntString(): String {
    // true gives "1" and false gives "0".
    return if (this) "1" else "0"
}
