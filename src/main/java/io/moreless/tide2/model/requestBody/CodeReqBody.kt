package io.moreless.tide2.model.requestBody

import lll.lIl.I.llI_2

/**
 * Request body carrying a single code under the key code.
 */
data class CodeReqBody(
    @field:llI_2(name = "code") val code: String?
)
