package io.moreless.tide2.model.wechat

import com.squareup.moshi.Json

/**
 * Each field is bound to its snake_case JSON key through Json. All strings are nullable, so
 * absent keys stay null, while expiresIn is a plain Int.
 */
data class WXAccessTokenEntity(
        @field:Json(name = "access_token") val accessToken: String?,
        @field:Json(name = "expires_in") val expiresIn: Int,
        @field:Json(name = "refresh_token") val refreshToken: String?,
        @field:Json(name = "openid") val openid: String?,
        @field:Json(name = "scope") val scope: String?,
        @field:Json(name = "unionid") val unionid: String?
)
