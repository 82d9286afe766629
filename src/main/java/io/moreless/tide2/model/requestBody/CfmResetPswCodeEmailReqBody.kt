/*
 * Parcelable Moshi body holding an email whose verify code starts null and stays mutable for later
 * assignment.
 */
package io.moreless.tide2.model.requestBody

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CfmResetPswCodeEmailReqBody(
        @field:Json(name = "email")
        val email: String?,
        @field:Json(name = "verify_code")
        var verifyCode: String? = null
): Parcelable
