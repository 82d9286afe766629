/*
 * Moshi-mapped payload carrying optional parallel lists of tickers, titles and texts.
 */
package io.moreless.tide2.model.push

import com.squareup.moshi.Json

data class PushBody(
        @Json(name = "tickers")
        val tickers: List<String>?,
        @Json(name = "titles")
        val titles: List<String>?,
        @Json(name = "texts")
        val texts: List<String>?
)
