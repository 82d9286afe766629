package io.moreless.tide2.model.wechat

import lll.lIl.I.llI_2

/**
 * Each field is bound to its snake_case JSON key through llI_2. All strings are nullable, so
 * absent keys stay null, while expiresIn is a plain Int.
 */
data class WXAccessTokenEntity(
        @field:llI_2(name = "access_token") val accessToken: String?,
        @field:llI_2(name = "expires_in") val expiresIn: Int,
        @field:llI_2(name = "refresh_token") val refreshToken: String?,
        @field:llI_2(name = "openid") val openid: String?,
        @field:llI_2(name = "scope") val scope: String?,
        @field:llI_2(name = "unionid") val unionid: String?
)
