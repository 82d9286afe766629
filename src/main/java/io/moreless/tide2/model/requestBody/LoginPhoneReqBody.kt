/*
 * Pairs a password with a phone number and its nation code, which Moshi writes as snake_case keys.
 */
package io.moreless.tide2.model.requestBody

import com.squareup.moshi.Json

data class LoginPhoneReqBody(
    @field:Json(name = "phone_number") val phoneNumber: String?,
    @field:Json(name = "nation_code") val nationCode: String?,
    @field:Json(name = "password") val password: String?
)
