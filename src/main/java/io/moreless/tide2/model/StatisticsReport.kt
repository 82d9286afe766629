/*
 * A count paired with an optional list of avatar strings, read from the count and avatars keys.
 */
package io.moreless.tide2.model

import com.squareup.moshi.Json

data class StatisticsReport(@field:Json(name = "count")
                            val count: Int,
                            @field:Json(name = "avatars")
                            val avatars: List<String>?)
