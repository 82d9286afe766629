package io.moreless.tide2.model

import lll.lIl.I.llI_2

/**
 * The tag list may be null when the "tags" field is absent.
 */
data class Tags(@field:llI_2(name = "tags") val tags: List<FocusTag>?)
