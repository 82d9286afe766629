package io.moreless.tide2.model.requestBody

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

/**
 * verifyCode and password are mutable and start null; they are set in later steps before sending.
 */
@Parcelize
data class BindPhoneReqBody(
        @Json(name = "phone_number")
        val phoneNumber: String?,
        @Json(name = "nation_code")
        val nationCode: String?,
        @Json(name = "verify_code")
        var verifyCode: String? = null,
        @Json(name = "password")
        var password: String? = null
): Parcelable
