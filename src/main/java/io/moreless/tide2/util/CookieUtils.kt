package io.moreless.tide2.util

import retrofit2.Response

fun <T> Response<T>.getSetCookieHeader(): String? {
    // Only one Set-Cookie value is returned even when the response sends several.
    return headers().get("Set-Cookie")
}
