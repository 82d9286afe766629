package io.moreless.tide2.model.requestBody

import json.binding.annotation.JsonName

/**
 * Sends access_token and openid under those exact JSON keys; both may be null.
 */
data class WeChatReqBody(
    @field:JsonName(name = "access_token")
    val accessToken: String?,
    @field:JsonName(name = "openid")
    val openid: String?,
)
