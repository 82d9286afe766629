package io.moreless.tide2.model.response

import json.mapping.annotation.SerializedName

/**
 * Maps the JSON "tide_plus_period" value as a Long.
 */
data class RedeemCodeResBody(
    @SerializedName(name = "tide_plus_period") val tidePlusPeriod: Long
)
