package io.moreless.tide2.model.response

import json.mapping.annotation.SerializedName

/**
 * Maps the JSON "existed" flag returned for a phone code request.
 */
data class PhoneRCodeResBody(
    @SerializedName(name = "existed") val existed: Boolean
)
