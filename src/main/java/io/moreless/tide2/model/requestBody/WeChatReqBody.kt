/*
 * Sends accessToken and openid under the JSON keys access_token and openid.
 */
package io.moreless.tide2.model.requestBody

import com.squareup.moshi.Json

data class WeChatReqBody(
    @field:Json(name = "access_token")
    val accessToken: String?,
    @field:Json(name = "openid")
    val openid: String?,
)
