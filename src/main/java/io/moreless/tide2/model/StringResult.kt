/*
 * Holds one nullable string that Moshi reads from a JSON "result" field.
 */
package io.moreless.tide2.model

import com.squareup.moshi.Json

data class StringResult(@field:Json(name = "result") val result: String?)
