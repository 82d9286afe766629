/*
 * One stage read from JSON, with a numeric type, a time and a duration, each defaulting to zero.
 */
package io.moreless.tide2.model

import com.squareup.moshi.Json

data class Stage(@field:Json(name = "type")
                 val type: Int = 0,
                 @field:Json(name = "time")
                 val time: Long = 0,
                 @field:Json(name = "duration")
                 val duration: Long = 0)
