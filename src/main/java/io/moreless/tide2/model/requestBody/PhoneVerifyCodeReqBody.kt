package io.moreless.tide2.model.requestBody

import json.binding.annotation.JsonName

/**
 * Request body for a phone verify code; JSON keys come from the JsonName annotations, not property
 * names.
 */
data class PhoneVerifyCodeReqBody(
    @field:JsonName(name = "phone_number")
    val phoneNumber: String?,

    @field:JsonName(name = "nation_code")
    val nationCode: String?,
)
