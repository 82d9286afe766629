package io.moreless.tide2.model

import lll.lIl.I.llI_2

/**
 * The avatars list may be null when the key is absent, independent of count.
 */
data class StatisticsReport(@field:llI_2(name = "count")
                            val count: Int,
                            @field:llI_2(name = "avatars")
                            val avatars: List<String>?)
