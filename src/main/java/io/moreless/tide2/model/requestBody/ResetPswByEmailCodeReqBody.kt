/*
 * Wraps a single nullable email under the JSON key "email".
 */
package io.moreless.tide2.model.requestBody

import com.squareup.moshi.Json

data class ResetPswByEmailCodeReqBody(
    @field:Json(name = "email")
    val email: String?
)
