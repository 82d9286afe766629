/*
 * Extensions that return a response's body or throw HttpStatusException carrying the status code.
 */
@file:JvmName("ResponseExt")

package app.net.call

import io.moreless.tide2.error.HttpStatusException
import okhttp3.ResponseBody

/** The Kotlin extension form of [ResponseHelper.requireBody], as the Kotlin callers write it. */
fun <T> retrofit2.Response<T>.requireBody(): T = ResponseHelper.requireBody(this)

/** The body of a successful plain OkHttp response; an HTTP error status is thrown as such. */
fun okhttp3.Response.requireBody(): ResponseBody {
    if (!isSuccessful) throw HttpStatusException(code)
    // A successful response without a body also throws, with its success code.
    return body ?: throw HttpStatusException(code)
}
