package io.moreless.tide2.model.requestBody

import android.os.Parcelable
import json.binding.annotation.JsonName
import kotlinx.parcelize.Parcelize

/**
 * Parcelable so it can be passed between screens; email is var and may be reassigned after
 * construction.
 */
@Parcelize
data class RegisterEmailReqBody(
    @field:JsonName(name = "email")
    var email: String?,
    @field:JsonName(name = "password")
    val password: String?,
) : Parcelable
