package io.moreless.tide2.model.requestBody

import json.binding.annotation.JsonName

/**
 * Wraps a single token under the JSON key "token".
 */
data class TokenRequestBody(
    @field:JsonName(name = "token")
    val token: String?
)
