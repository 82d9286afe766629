/*
 * Maps ssoId to the JSON key ssoid and token to token for Moshi.
 */
package io.moreless.tide2.model.requestBody

import com.squareup.moshi.Json

data class OPPOTokenRequestBody(
    @field:Json(name = "ssoid")
    val ssoId: String?,
    @field:Json(name = "token")
    val token: String?,
)
