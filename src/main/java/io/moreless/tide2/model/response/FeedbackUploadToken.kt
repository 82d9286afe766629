/*
 * Maps the JSON tokens array to a list of strings.
 */
package io.moreless.tide2.model.response

import com.squareup.moshi.Json

data class FeedbackUploadToken(
        @Json(name = "tokens") val tokens: List<String>
)
