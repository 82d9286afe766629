package io.moreless.tide2.model.requestBody

import lll.lIl.I.llI_2

/**
 * Nickname change body with one nullable nickname field.
 */
data class ModifyNicknameReqBody(
    @field:llI_2(name = "nickname") val nickname: String?
)
