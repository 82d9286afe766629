@file:JvmName("CallExt")

package lib.common.ext.network

import app.net.call.ResponseHelper
import retrofit2.Call

/**
 * Runs a list request on the calling (background) thread and returns its list; an error status or
 * a missing body is thrown as ResponseHelper builds it.
 */
fun <T> Call<List<T>>.executeForList(): List<T> = ResponseHelper.requireBody(execute())
