package io.moreless.tide2.model.requestBody

import lll.lIl.I.llI_2

/**
 * Huawei login body; token is sent as access_token alongside open_id, nickname and avatar.
 */
data class HuaweiTokenRequestBody(
    @field:llI_2(name = "access_token")
    val token: String?,
    @field:llI_2(name = "open_id")
    val openId: String?,
    @field:llI_2(name = "nickname")
    val nickname: String?,
    @field:llI_2(name = "avatar")
    val avatar: String?,
)
