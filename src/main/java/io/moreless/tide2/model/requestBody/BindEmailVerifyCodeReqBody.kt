/*
 * Moshi request body carrying only the email address to verify.
 */
package io.moreless.tide2.model.requestBody

import com.squareup.moshi.Json

data class BindEmailVerifyCodeReqBody (
        @field:Json(name = "email")
        val email: String?
)
