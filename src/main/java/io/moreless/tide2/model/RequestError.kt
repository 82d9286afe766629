/*
 * Holds an error code and message read from a JSON error body.
 */
package io.moreless.tide2.model

import com.squareup.moshi.Json

data class RequestError(
        @field:Json(name = "code")
        val code: Int,
        @field:Json(name = "msg")
        val msg: String?
)
