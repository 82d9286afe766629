/*
 * Binds one week of days into a pager page whose item view is a WeekView. Day taps are forwarded
 * to the CalendarAdapter, and a given date can be highlighted within the bound week.
 */
package io.moreless.tide2.common.view.week

import android.view.View
import io.moreless.tide2.adapter.HolderPagerAdapter
import io.moreless.tide2.adapter.calendar.CalendarAdapter
import io.moreless.tide2.common.view.note.calendar.WeekView
import io.moreless.tide2.model.dailynote.WeekInfo
import io.moreless.tide2.util.DateHelper
import java.util.Date

class WeekViewHolder(view: View, adapter: CalendarAdapter) : HolderPagerAdapter.PagerHolder(view) {
    init {
        // The listener is set once, at construction, so every week later bound to this holder
        // still reports taps to the same adapter.
        getWeekView().itemClickListener = { _, position, dayInfo ->
            // notify outer select day change
            adapter.notifyDayClick(position, dayInfo)
        }
    }

    fun bindWeekInfo(weekInfo: WeekInfo) {
        getWeekView().weekInfo = weekInfo
    }

    fun getWeekView(): WeekView {
        // The cast throws ClassCastException unless the holder was created with a WeekView.
        return itemView as WeekView
    }

    fun selectDate(selectDate: Date) {
        // If no week has been bound yet, calling this does nothing.
        val weekInfo = getWeekView().weekInfo ?: return
        // indexOfFirst returns -1 when no day matches, so a date outside this week sets
        // selectedIndex to -1.
        getWeekView().selectedIndex = weekInfo.week.indexOfFirst {
            DateHelper.isSameDay(selectDate, it.date)
        }
    }
}
