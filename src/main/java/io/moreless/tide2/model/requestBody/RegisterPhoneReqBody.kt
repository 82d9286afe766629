/*
 * Carries phone registration fields as JSON and as a Parcelable; only phoneNumber is required, and
 * verifyCode and password are vars that can be set later.
 */
package io.moreless.tide2.model.requestBody

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

@Parcelize
data class RegisterPhoneReqBody(
    @field:Json(name = "phone_number")
    val phoneNumber: String?,

    @field:Json(name = "nation_code")
    val nationCode: String? = null,

    @field:Json(name = "verify_code")
    var verifyCode: String? = null,
    @field:Json(name = "password")
    var password: String? = null,
) : Parcelable
