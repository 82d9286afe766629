/*
 * Holds a single integer read from the JSON key "result".
 */
package io.moreless.tide2.model

import com.squareup.moshi.Json

data class IntResult(
    @field:Json(name = "result")
    val result: Int,
)
