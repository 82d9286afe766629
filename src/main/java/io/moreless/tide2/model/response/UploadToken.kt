package io.moreless.tide2.model.response

import json.mapping.annotation.SerializedName

/**
 * Maps the single JSON "token" string.
 */
data class UploadToken(
    @SerializedName(name = "token") val token: String
)
