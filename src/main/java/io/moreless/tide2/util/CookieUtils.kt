/*
 * Reads the raw Set-Cookie header of a Retrofit response. OkHttp's Headers.get gives the last such
 * value, or null when there is none.
 */
package io.moreless.tide2.util

import retrofit2.Response

fun <T> Response<T>.getSetCookieHeader(): String? {
    // Only one Set-Cookie value is returned even when the response sends several.
    return headers().get("Set-Cookie")
}

/** The session cookie of [response], as [getSetCookieHeader] reads it (the form Java callers use). */
fun <T> extractCookies(response: Response<T>): String? = response.getSetCookieHeader()
