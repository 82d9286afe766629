package io.moreless.tide2.model.response

import json.mapping.annotation.SerializedName

/**
 * Maps the JSON "tokens" array; order and duplicates are kept as received.
 */
data class FeedbackUploadToken(
        @SerializedName(name = "tokens") val tokens: List<String>
)
