package io.moreless.tide2.model

import serialization.json.annotation.JsonFieldName

/**
 * JSON response carrying a single integer "result".
 */
data class IntResult(
    @field:JsonFieldName(name = "result")
    val result: Int,
)
