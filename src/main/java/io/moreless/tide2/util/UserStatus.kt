/*
 * The distance between two dates and the user's combined membership status.
 */
package io.moreless.tide2.util

import io.moreless.tide2.model.User
import io.moreless.tide2.model.time.Duration
import java.util.Date
import kotlin.math.abs

/** The time between two dates, whichever comes first. */
fun between(first: Date, second: Date): Duration = Duration(abs(second.time - first.time))

/** The membership status of the whole user: the vip's, or the scene pass's when the user never had a vip. */
fun status(user: User): User.Vip.Status {
    val vipStatus = user.vip?.status ?: User.Vip.Status.NONE
    // The scene pass is checked whenever the vip status is NONE, whether the vip is missing or has
    // that status.
    return if (vipStatus != User.Vip.Status.NONE) vipStatus else user.scene_pass?.status ?: User.Vip.Status.NONE
}
