/*
 * Carries email, verify code and password as JSON and as a Parcelable; password defaults to null
 * and can be set later.
 */
package io.moreless.tide2.model.requestBody

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

@Parcelize
data class ResetPswByEmailReqBody(
    @field:Json(name = "email")
    val email: String?,
    @field:Json(name = "verify_code")
    val verifyCode: String?,
    @field:Json(name = "password")
    var password: String? = null,
) : Parcelable
