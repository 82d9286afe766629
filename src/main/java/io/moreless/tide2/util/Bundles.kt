/*
 * bundleOf picks the typed put call, and it throws for a value type it does not support.
 */
package io.moreless.tide2.util

import android.os.Bundle
import androidx.core.os.bundleOf

/** Puts [value] under [key] with the Bundle put call that fits its type. */
fun Bundle.putValue(key: String, value: Any?) {
    putAll(bundleOf(key to value))
}
