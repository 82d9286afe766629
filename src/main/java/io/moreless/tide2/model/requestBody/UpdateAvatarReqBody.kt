package io.moreless.tide2.model.requestBody

import json.binding.annotation.JsonName

/**
 * Sends key and hash as given; both may be null.
 */
data class UpdateAvatarReqBody(
    @field:JsonName(name = "key")
    val key: String?,

    @field:JsonName(name = "hash")
    val hash: String?,
)
