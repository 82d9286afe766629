/*
 * Sends birthday as a non-null Int under the JSON key "birthday".
 */
package io.moreless.tide2.model.requestBody

import com.squareup.moshi.Json

data class UpdateBirthdayReqBody(
    @field:Json(name = "birthday")
    val birthday: Int,
)
