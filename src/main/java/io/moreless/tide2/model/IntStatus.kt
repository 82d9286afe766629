/*
 * Holds a single integer read from the JSON key "status".
 */
package io.moreless.tide2.model

import com.squareup.moshi.Json

data class IntStatus(
    @field:Json(name = "status")
    val status: Int,
)
