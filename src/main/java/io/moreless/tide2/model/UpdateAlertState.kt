/*
 * Tracks how often an alert, identified by its hash, has been shown and when it was last shown.
 */
package io.moreless.tide2.model

import com.squareup.moshi.Json
import io.moreless.tide2.annotation.IntSecTimestamp
import java.util.Date

data class UpdateAlertState(
    @field:Json(name = "alert_hash")
    val alertHash: Int,
    @field:Json(name = "show_count")
    val showCount: Int,
    @field:Json(name = "last_shown")
    @field:IntSecTimestamp
    val lastShown: Date?
)
