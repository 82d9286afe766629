/*
 * Maps the JSON existed flag to a Boolean response body.
 */
package io.moreless.tide2.model.response

import com.squareup.moshi.Json

data class PhoneRCodeResBody(
    @Json(name = "existed") val existed: Boolean
)
