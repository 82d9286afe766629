/*
 * Reads and writes the share and dashboard arguments a Bundle carries, each under a fixed key.
 * getTs checks the key first because getLong gives 0 when it is missing. A stored 0 therefore
 * still reads as 0, and an absent key reads as null.
 */
package io.moreless.tide2.args

import android.os.Bundle
import app.report.share.ShareInfo

private const val ARG_URL_SHARE_HELPER = "tide.share.url_share_helper"

/** The link-share info a text share sheet carries in its arguments. */
fun Bundle.putUrlShareHelper(info: ShareInfo?) = putParcelable(ARG_URL_SHARE_HELPER, info)

fun Bundle.getUrlShareHelper(): ShareInfo? = getParcelable(ARG_URL_SHARE_HELPER)

/** The timestamp a dashboard page was opened for (the key of Bundle.ts), or null when none was given. */
fun Bundle.getTs(): Long? = if (containsKey("tide.TS")) getLong("tide.TS") else null
