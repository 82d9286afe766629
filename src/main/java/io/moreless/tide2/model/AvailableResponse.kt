/*
 * Holds a single availability flag read from a JSON response.
 */
package io.moreless.tide2.model

import com.squareup.moshi.Json

data class AvailableResponse(
    @Json(name = "available")
    val available: Boolean,
)
