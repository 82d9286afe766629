/*
 * JSON model of an analysis whose defaults are version "1.0.0" and no stages.
 */
package io.moreless.tide2.model

import com.squareup.moshi.Json

data class Analysis(
    @field:Json(name = "algorithm_version")
    val version: String = "1.0.0",
    @field:Json(name = "stages")
    val stages: List<Stage> = emptyList()
)
