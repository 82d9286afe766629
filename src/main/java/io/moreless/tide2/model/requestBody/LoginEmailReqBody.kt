package io.moreless.tide2.model.requestBody

import lll.lIl.I.llI_2

/**
 * Email login body pairing email with password, both nullable.
 */
data class LoginEmailReqBody(
    @field:llI_2(name = "email") val email: String?,
    @field:llI_2(name = "password") val password: String?
)
