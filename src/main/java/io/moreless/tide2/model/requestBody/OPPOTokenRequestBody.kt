package io.moreless.tide2.model.requestBody

import lll.lIl.I.llI_2

/**
 * OPPO login body; ssoId is sent under the key ssoid.
 */
data class OPPOTokenRequestBody(
    @field:llI_2(name = "ssoid")
    val ssoId: String?,
    @field:llI_2(name = "token")
    val token: String?,
)
