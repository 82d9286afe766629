/*
 * Maps a server JSON object whose new_user_1_month_vip entry decides, by status and region list,
 * whether that offer applies on this device.
 */
package io.moreless.tide2.model.member

import android.content.Context
import com.squareup.moshi.Json
import io.moreless.tide2.download.CommonUtils

data class MemberActivities(
    @field:Json(name = "new_user_1_month_vip")
    val newUser: Activity
) {

    data class Activity(
        val regions: List<String>,
        val status: Int,
    ) {

        private fun regionAvailable(context: Context): Boolean {
            // An empty list matches every region; otherwise the device region must equal one
            // entry, ignoring case, so "us" matches "US".
            return regions.isEmpty() || regions.any {
                it.equals(CommonUtils.getRegion(context), ignoreCase = true)
            }
        }

        fun available(context: Context) = status == Status.AVAILABLE && regionAvailable(context)

    }

    object Status {
        /** 1：有效 */
        const val AVAILABLE = 1

        /** 2:已使用 */
        const val USED = 2

        /** 3：无效 */
        const val UNAVAILABLE = 3
    }


}
