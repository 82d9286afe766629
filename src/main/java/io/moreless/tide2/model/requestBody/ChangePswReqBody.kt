/*
 * Holds the current and new password, which Moshi writes under old_password and password.
 */
package io.moreless.tide2.model.requestBody

import com.squareup.moshi.Json

data class ChangePswReqBody(
    @field:Json(name = "old_password") val originPsw: String?,
    @field:Json(name = "password") val password: String?
)
