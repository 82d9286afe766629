/*
 * Sends an avatar's key and hash as two nullable JSON string fields.
 */
package io.moreless.tide2.model.requestBody

import com.squareup.moshi.Json

data class UpdateAvatarReqBody(
    @field:Json(name = "key")
    val key: String?,

    @field:Json(name = "hash")
    val hash: String?,
)
