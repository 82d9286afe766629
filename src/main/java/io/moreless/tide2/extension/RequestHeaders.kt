/*
 * A single OkHttp builder extension for setting device-derived headers.
 */
package io.moreless.tide2.extension

import okhttp3.Request

/**
 * Sets a header whose value comes from the device (build strings, ids): characters OkHttp refuses in
 * a header value (controls other than tab, and anything outside printable ASCII) are dropped first.
 */
fun Request.Builder.headerSafely(name: String, value: String?): Request.Builder {
    val safe = (value ?: "").filter { it == '\t' || it in '\u0020'..'\u007e' }
    return header(name, safe)
}
