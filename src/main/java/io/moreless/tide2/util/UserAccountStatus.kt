/*
 * Reads a User's membership state: a status whose valid flag copies memberAvailable, and the vip
 * and scene-pass statuses, which are NONE when the user has neither.
 */
package io.moreless.tide2.util

import io.moreless.tide2.model.User

/**
 * What the account allows right now: [valid] while the user's membership is available (the
 * member-only components, such as the daily wallpaper, are enabled only then).
 */
class UserAccountStatus private constructor(val valid: Boolean) {
    companion object {
        @JvmStatic
        fun from(user: User): UserAccountStatus = UserAccountStatus(user.memberAvailable)

        /** The status of the user's membership; NONE without one. */
        @JvmStatic
        fun getVipStatus(user: User): User.Vip.Status = user.vip?.status ?: User.Vip.Status.NONE

        /** The status of the user's scene pass; NONE without one. */
        @JvmStatic
        fun getScenePassStatus(user: User): User.Vip.Status = user.scene_pass?.status ?: User.Vip.Status.NONE
    }
}
