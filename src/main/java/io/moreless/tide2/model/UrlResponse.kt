/*
 * Holds an optional url from a JSON response, which is null when absent.
 */
package io.moreless.tide2.model

import com.squareup.moshi.Json

data class UrlResponse(
    @field:Json(name = "url")
    val url: String?
)
