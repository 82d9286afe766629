/*
 * Mutable record pairing an id and optional date with a launch count.
 */
package io.moreless.tide2.model

data class DailyRecord(
  var id: Long,
  var date: String?,
  var launchCount: Int
)
