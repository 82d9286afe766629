package io.moreless.tide2.model.requestBody

import android.os.Parcelable
import json.binding.annotation.JsonName
import kotlinx.parcelize.Parcelize

/**
 * Built in steps: phone number first, then nation code, verify code and password default to null
 * until filled in, since they are var.
 */
@Parcelize
data class RegisterPhoneReqBody(
    @field:JsonName(name = "phone_number")
    val phoneNumber: String?,

    @field:JsonName(name = "nation_code")
    val nationCode: String? = null,

    @field:JsonName(name = "verify_code")
    var verifyCode: String? = null,
    @field:JsonName(name = "password")
    var password: String? = null,
) : Parcelable
