package io.moreless.tide2.model

import lll.lIl.I.llI_2

/**
 * Wraps a single nullable string read from the "result" field.
 */
data class StringResult(@field:llI_2(name = "result") val result: String?)
