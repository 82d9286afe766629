package io.moreless.tide2.model.requestBody

import lll.lIl.I.llI_2

/**
 * Password change body; originPsw is sent under the key old_password.
 */
data class ChangePswReqBody(
    @field:llI_2(name = "old_password") val originPsw: String?,
    @field:llI_2(name = "password") val password: String?
)
