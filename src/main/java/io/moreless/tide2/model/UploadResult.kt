/*
 * Holds the count returned in a JSON upload response.
 */
package io.moreless.tide2.model

import com.squareup.moshi.Json

data class UploadResult(
    @field:Json(name = "count")
    val count: Int
)
