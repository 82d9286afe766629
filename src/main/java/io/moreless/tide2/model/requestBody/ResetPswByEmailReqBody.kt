package io.moreless.tide2.model.requestBody

import android.os.Parcelable
import json.binding.annotation.JsonName
import kotlinx.parcelize.Parcelize

/**
 * Parcelable so it can be passed between screens; password defaults to null and is var, so it can
 * be set after email and verify code.
 */
@Parcelize
data class ResetPswByEmailReqBody(
    @field:JsonName(name = "email")
    val email: String?,
    @field:JsonName(name = "verify_code")
    val verifyCode: String?,
    @field:JsonName(name = "password")
    var password: String? = null,
) : Parcelable
