package io.moreless.tide2.util

import android.net.Uri

fun String.isEmailLike(): Boolean {
    return contains("@")
}

fun String.parseUri(): Uri {
    return Uri.parse(this)
}
