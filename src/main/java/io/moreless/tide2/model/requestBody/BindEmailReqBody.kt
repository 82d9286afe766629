/*
 * Parcelable Moshi body that pairs an email with its verification code; password is mutable and
 * defaults to null so it can be set after construction.
 */
package io.moreless.tide2.model.requestBody

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BindEmailReqBody (
        @field:Json(name = "email")
        val email: String?,
        @field:Json(name = "verify_code")
        val verifyCode: String?,
        @field:Json(name = "password")
        var password: String? = null
): Parcelable
