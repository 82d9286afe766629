/*
 * Moshi model for a response that holds one double under "random".
 */
package io.moreless.tide2.model

import com.squareup.moshi.Json

data class RandomDouble(
        /**
         * Random double number.
         */
        @field:Json(name = "random") val random: Double
)
