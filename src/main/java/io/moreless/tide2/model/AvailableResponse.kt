package io.moreless.tide2.model

import json.mapping.annotation.SerializedName

/**
 * Holds only the "available" flag from the JSON response.
 */
data class AvailableResponse(
    @SerializedName(name = "available")
    val available: Boolean,
)
