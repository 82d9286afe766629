package remote.core.network.response

import app.net.call.ResponseHelper
import retrofit2.Call

/**
 * Runs the request on the calling (background) thread and returns its body; an error status or a
 * missing body is thrown as ResponseHelper builds it (RequestErrorException for an API error).
 */
fun <T> Call<T>.unwrap(): T = ResponseHelper.requireBody(execute())
