package io.moreless.tide2.model

import lll.lIl.I.llI_2

/**
 * An unset version defaults to "1.0.0"; unset stages default to an empty list.
 */
data class Analysis(
    @field:llI_2(name = "algorithm_version")
    val version: String = "1.0.0",
    @field:llI_2(name = "stages")
    val stages: List<Stage> = emptyList()
)
