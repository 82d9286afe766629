package io.moreless.tide2.model.requestBody

import lll.lIl.I.llI_2

/**
 * Second Huawei body, where token is sent under id_token rather than access_token.
 */
data class HuaweiTokenRequestBodyV2(
    @field:llI_2(name = "id_token") val token: String?
)
