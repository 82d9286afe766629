package io.moreless.tide2.model.requestBody

import lll.lIl.I.llI_2

/**
 * Phone login body; nationCode travels separately from phoneNumber.
 */
data class LoginPhoneReqBody(
    @field:llI_2(name = "phone_number") val phoneNumber: String?,
    @field:llI_2(name = "nation_code") val nationCode: String?,
    @field:llI_2(name = "password") val password: String?
)
