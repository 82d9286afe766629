/*
 * Packs an access token, open id, nickname and avatar into snake_case JSON keys for one sign-in
 * request.
 */
package io.moreless.tide2.model.requestBody

import com.squareup.moshi.Json

data class HuaweiTokenRequestBody(
    @field:Json(name = "access_token")
    val token: String?,
    @field:Json(name = "open_id")
    val openId: String?,
    @field:Json(name = "nickname")
    val nickname: String?,
    @field:Json(name = "avatar")
    val avatar: String?,
)
