/*
 * Pairs a nullable int-to-int movements map with a nullable list of used scenes.
 */
package io.moreless.tide2.model

import android.util.SparseIntArray

data class SessionLog(
        val movements: SparseIntArray?,
        val scenes: List<FocusRecord.UsedScene>?
)
