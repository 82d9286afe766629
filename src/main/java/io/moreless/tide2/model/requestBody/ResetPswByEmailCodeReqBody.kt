package io.moreless.tide2.model.requestBody

import json.binding.annotation.JsonName

/**
 * Carries only the email that the reset verify code is sent to.
 */
data class ResetPswByEmailCodeReqBody(
    @field:JsonName(name = "email")
    val email: String?
)
