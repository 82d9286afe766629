/*
 * Holds one calendar day's picture, report and date, keyed by epoch day and epoch week.
 */
package io.moreless.tide2.model.dailynote

import io.moreless.tide2.model.DailyPic
import io.moreless.tide2.util.DateHelper
import io.moreless.tide3.explore.model.DailyReport
import java.util.Date

data class DayInfo(
    val tempDate: Date?,
    val epochWeek: Int,
    val epochDay: Int,
    var dailyPic: DailyPic? = null,
    var dailyReport: DailyReport? = null,
    var animated: Boolean = false
) {
    /**
     * Set once at construction from the picture's parsed date, else tempDate; reassigning dailyPic
     * later leaves it unchanged.
     */
    val date: Date? = dailyPic?.parsedDate ?: tempDate

    val isToday: Boolean
        get() = DateHelper.isToday(date)
}
