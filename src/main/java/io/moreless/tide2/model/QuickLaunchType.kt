/*
 * Picks a default quick-launch mode from the current hour.
 */
package io.moreless.tide2.model

import android.content.Context
import java.util.Calendar

enum class QuickLaunchType {
    SLEEP, FOCUS, NAP, BREATH, RELAX;

    companion object {
        fun obtain(context: Context, calendar: Calendar = Calendar.getInstance()): QuickLaunchType {
            // Hours 0–5 and 21–23 give SLEEP, 6–11 and 14–17 give FOCUS, 12–13 give NAP, and 18–20
            // give RELAX. For example, 13:30 gives NAP.
            when (calendar.get(Calendar.HOUR_OF_DAY)) {
                in 0 until 6 -> return SLEEP
                in 6 until 12 -> return FOCUS
                in 12 until 14 -> return NAP
                in 14 until 18 -> return FOCUS
                in 18 until 21 -> return RELAX
                else -> return SLEEP
            }

        }
    }
}
