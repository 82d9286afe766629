/*
 * Helpers that check whether a package is installed and filter an array in order.
 */
package io.moreless.tide2.util

import android.content.pm.PackageManager

/** Whether an app with [packageName] is installed (share targets that need their app). */
fun PackageManager.isInstalled(packageName: String): Boolean = try {
    getPackageInfo(packageName, 0)
    true
} catch (e: PackageManager.NameNotFoundException) {
    false
}

/** The elements not in [other], in their order. */
fun <T> Array<out T>.excluding(other: Iterable<T>): List<T> {
    // The set makes each membership test constant time; repeated elements are either all kept or
    // all dropped.
    val excluded = other.toSet()
    return filterNot { it in excluded }
}
