/*
 * Maps the single JSON token string into a response body.
 */
package io.moreless.tide2.model.response

import com.squareup.moshi.Json

data class UploadToken(
    @Json(name = "token") val token: String
)
