package io.moreless.tide2.activity.main

import android.net.Uri
import io.moreless.tide2.activity.scheme.SchemeHost
import io.moreless.tide2.activity.scheme.SchemeType

/**
 * Deep links into the main screen's explore content: tide://explore/<page>?<params>, for example
 * a content group with its id, name and type.
 */
object Tongs2MainIntent {
    const val GROUP = "group"

    /** Parameters with a null value are left out. */
    @JvmStatic
    fun buildUri(page: String, params: Map<String, String?>): Uri {
        val builder = Uri.Builder()
            .scheme(SchemeType.TIDE.schemeName)
            .authority(SchemeHost.EXPLORE.hostName)
            .appendPath(page)
        params.forEach { (key, value) ->
            if (value != null) builder.appendQueryParameter(key, value)
        }
        return builder.build()
    }
}
