/*
 * Mutable like count and liked flag, with an optional date, for DailyPic.
 */
package io.moreless.tide2.model

data class DailyPicState(
  val date: String?,
  var likeCount: Long,
  var liked: Boolean
)
