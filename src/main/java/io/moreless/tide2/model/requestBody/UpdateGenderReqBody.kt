package io.moreless.tide2.model.requestBody

import json.binding.annotation.JsonName

/**
 * Serialized under the JSON key "sex", not "gender", so renaming the property keeps the wire
 * format.
 */
data class UpdateGenderReqBody(
    @field:JsonName(name = "sex")
    val gender: Int,
)
