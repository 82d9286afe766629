package io.moreless.tide2.model

import serialization.json.annotation.JsonFieldName

/**
 * JSON response carrying a single integer "status".
 */
data class IntStatus(
    @field:JsonFieldName(name = "status")
    val status: Int,
)
