/*
 * Adapts Retrofit calls to Kovenant promises. Each function makes a deferred, enqueues the call
 * asynchronously and returns the promise at once. Retrofit's callback then settles the deferred. A
 * transport failure rejects with the throwable, wrapped when it is not an Exception. An HTTP
 * response resolves or rejects by each variant's own rule. Dropping the promise does not cancel
 * the call.
 */
package io.moreless.tide2.util

import app.net.call.ResponseHelper
import nl.komponents.kovenant.Kovenant
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Enqueues the call; resolves with the status code when it is 204, otherwise rejects.
 */
fun <T : Any> Call<T>.executeForStatus(): Promise<Int, Exception> {
    val deferred = deferred<Int, Exception>(Kovenant.context)
    enqueue(object : Callback<T> {
        // Runs when no HTTP response was received, for example on a network error or a timeout.
        override fun onFailure(call: Call<T>, t: Throwable) {
            // Non-Exception throwables such as Errors are wrapped, so the rejection type stays
            // Exception.
            if (t is Exception) {
                deferred.reject(t)
            } else {
                deferred.reject(Exception(t))
            }
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            // Only 204 resolves, so a 200 response is rejected through createError like any other
            // status.
            if (response.code() == 204) {
                deferred.resolve(response.code())
            } else {
                deferred.reject(ResponseHelper.createError(response))
            }
        }
    })
    // Returned before the call completes, and callers attach their handlers to it.
    return deferred.promise
}

/**
 * Enqueues the call; resolves with the response body, or rejects when the request fails or the
 * body cannot be taken from the response.
 */
fun <T : Any> Call<T>.executeForBody(): Promise<T, Exception> {
    // Has the same callback structure as executeForStatus; only onResponse differs.
    val deferred = deferred<T, Exception>(Kovenant.context)
    enqueue(object : Callback<T> {
        override fun onFailure(call: Call<T>, t: Throwable) {
            if (t is Exception) {
                deferred.reject(t)
            } else {
                deferred.reject(Exception(t))
            }
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            try {
                // requireBody throws for responses without a usable body, and the catch turns
                // that into a rejection.
                deferred.resolve(ResponseHelper.requireBody(response))
            } catch (e: Exception) {
                deferred.reject(e)
            }
        }
    })
    return deferred.promise
}

/**
 * Enqueues the call; resolves with the response when it is successful, otherwise rejects.
 */
fun <T : Any> Call<T>.executeForResponse(): Promise<Response<T>, Exception> {
    val deferred = deferred<Response<T>, Exception>(Kovenant.context)
    enqueue(object : Callback<T> {
        override fun onFailure(call: Call<T>, t: Throwable) {
            if (t is Exception) {
                deferred.reject(t)
            } else {
                deferred.reject(Exception(t))
            }
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            // isSuccessful covers codes 200 to 299. Other codes are turned into exceptions by
            // ResponseHelper.
            if (response.isSuccessful) {
                // Resolves with the whole Response, headers included, rather than only the body.
                deferred.resolve(response)
            } else {
                deferred.reject(ResponseHelper.createError(response))
            }
        }
    })
    return deferred.promise
}
