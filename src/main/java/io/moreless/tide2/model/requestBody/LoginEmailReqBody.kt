/*
 * Pairs an email and a password under the JSON keys email and password.
 */
package io.moreless.tide2.model.requestBody

import com.squareup.moshi.Json

data class LoginEmailReqBody(
    @field:Json(name = "email") val email: String?,
    @field:Json(name = "password") val password: String?
)
