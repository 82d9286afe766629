/*
 * Parcelable Moshi body for a phone number with its nation code; verify code and password start
 * null and are mutable, so they can be filled in later.
 */
package io.moreless.tide2.model.requestBody

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BindPhoneReqBody(
        @field:Json(name = "phone_number")
        val phoneNumber: String?,
        @field:Json(name = "nation_code")
        val nationCode: String?,
        @field:Json(name = "verify_code")
        var verifyCode: String? = null,
        @field:Json(name = "password")
        var password: String? = null
): Parcelable
