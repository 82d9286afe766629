/*
 * Carries email and password as JSON for email registration, and as a Parcelable between
 * components.
 */
package io.moreless.tide2.model.requestBody

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

@Parcelize
data class RegisterEmailReqBody(
    @field:Json(name = "email")
    var email: String?,
    @field:Json(name = "password")
    val password: String?,
) : Parcelable
