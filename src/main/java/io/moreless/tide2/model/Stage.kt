package io.moreless.tide2.model

import lll.lIl.I.llI_2

/**
 * Every field defaults to zero, so a missing key decodes as type 0 rather than failing.
 */
data class Stage(@field:llI_2(name = "type")
                 val type: Int = 0,
                 @field:llI_2(name = "time")
                 val time: Long = 0,
                 @field:llI_2(name = "duration")
                 val duration: Long = 0)
