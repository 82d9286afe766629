/*
 * Immutable Moshi body sending an email together with its verification code.
 */
package io.moreless.tide2.model.requestBody

import com.squareup.moshi.Json

data class CfmBindEmailReqBody (
        @field:Json(name = "email")
        val email: String?,
        @field:Json(name = "verify_code")
        val verifyCode: String?
)
