/*
 * Wraps a nullable list of FocusTag under a JSON "tags" key.
 */
package io.moreless.tide2.model

import com.squareup.moshi.Json

data class Tags(@field:Json(name = "tags") val tags: List<FocusTag>?)
