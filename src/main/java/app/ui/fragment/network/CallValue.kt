@file:JvmName("CallValue")

package app.ui.fragment.network

import retrofit2.Call
import retrofit2.await
import app.net.call.ResponseHelper

/**
 * Suspends until the request completes and returns its body; an error status or a missing body
 * is thrown, so callers only see a value on success.
 */
suspend fun <T : Any> Call<T>.toValue(): T = await()

/**
 * Runs the request on the calling thread and returns its body; an error status or a missing body
 * is thrown, as [toValue] does.
 */
fun <T : Any> Call<T>.executeBody(): T = ResponseHelper.requireBody(execute())
