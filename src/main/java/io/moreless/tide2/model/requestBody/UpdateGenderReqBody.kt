/*
 * Sends the gender Int under the JSON key "sex", not "gender".
 */
package io.moreless.tide2.model.requestBody

import com.squareup.moshi.Json

data class UpdateGenderReqBody(
    @field:Json(name = "sex")
    val gender: Int,
)
