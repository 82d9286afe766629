package io.moreless.tide2.model

import lib.json.annotation.SerializedName

/**
 * Wraps the "random" field of a JSON response.
 */
data class RandomDouble(
        /**
         * Random double number.
         */
        @field:SerializedName(name = "random") val random: Double
)
