package io.moreless.tide2.model.requestBody

import com.squareup.moshi.Json

/**
 * Request body for a phone verify code; JSON keys come from the Json annotations, not property
 * names.
 */
data class PhoneVerifyCodeReqBody(
    @field:Json(name = "phone_number")
    val phoneNumber: String?,

    @field:Json(name = "nation_code")
    val nationCode: String?,
)
