/*
 * Sends one id_token value, with no profile fields alongside it.
 */
package io.moreless.tide2.model.requestBody

import com.squareup.moshi.Json

data class HuaweiTokenRequestBodyV2(
    @field:Json(name = "id_token") val token: String?
)
