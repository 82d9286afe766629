/*
 * Wraps a single nullable token under the JSON key "token".
 */
package io.moreless.tide2.model.requestBody

import com.squareup.moshi.Json

data class TokenRequestBody(
    @field:Json(name = "token")
    val token: String?
)
