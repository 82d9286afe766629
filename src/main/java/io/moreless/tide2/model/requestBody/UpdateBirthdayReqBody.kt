package io.moreless.tide2.model.requestBody

import json.binding.annotation.JsonName

/**
 * Birthday is a plain Int with no null allowed, unlike the string bodies.
 */
data class UpdateBirthdayReqBody(
    @field:JsonName(name = "birthday")
    val birthday: Int,
)
