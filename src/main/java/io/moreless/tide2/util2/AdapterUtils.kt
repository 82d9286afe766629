/*
 * ArrayAdapter position lookup, callable from Java as AdapterUtils.indexOf.
 */
@file:JvmName("AdapterUtils")

package io.moreless.tide2.util2

import android.widget.ArrayAdapter

/**
 * Returns the first position whose item equals the given one by equals (null-aware), or -1 when
 * absent or the adapter is empty.
 */
fun <T> ArrayAdapter<T>.indexOf(item: T): Int {
    // Scans from position 0, so the first match wins: items a, b, a with item a give 0.
    return (0 until count).firstOrNull { getItem(it) == item } ?: -1
}
