/*
 * Maps JSON tide_plus_period to a Long, with the annotation on the backing field.
 */
package io.moreless.tide2.model.response

import com.squareup.moshi.Json

data class RedeemCodeResBody(
    @field:Json(name = "tide_plus_period") val tidePlusPeriod: Long
)
