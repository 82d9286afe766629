/*
 * Wraps a single code string sent as the JSON field code.
 */
package io.moreless.tide2.model.requestBody

import com.squareup.moshi.Json

data class CodeReqBody(
    @field:Json(name = "code") val code: String?
)
