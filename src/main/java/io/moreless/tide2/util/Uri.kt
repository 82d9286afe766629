/*
 * String helpers that tell email-like text apart and turn text into a Uri.
 */
package io.moreless.tide2.util

import android.net.Uri

fun String.isEmailLike(): Boolean {
    // Any "@" counts: "a@b" is true and "ab" is false.
    return contains("@")
}

fun String.parseUri(): Uri {
    return Uri.parse(this)
}

/** True for an http or https URL, false for local files and other schemes. */
val String?.isNetworkUrl: Boolean
    get() = android.webkit.URLUtil.isNetworkUrl(this)
