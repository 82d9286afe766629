package io.moreless.tide2.download

import android.content.Context

/** Settings of the running build. */
object AppSettings {
    /**
     * Whether the daily note may show next month's pictures ahead of time: only internal and debug
     * builds preview them, release builds stop at today.
     */
    @JvmStatic
    fun isNextMonthVisible(context: Context): Boolean = MarketChannel.INSTANCE.isDebugBuild()
}
