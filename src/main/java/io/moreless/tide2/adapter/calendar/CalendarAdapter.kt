/*
 * Serves one pager page per week, counting backwards from a base week: page 0 is the base week and
 * higher pages are earlier weeks. A page's WeekInfo starts at the calendar epoch, moves forward by
 * a week index and holds seven DayInfo objects from DayInfoPool. It is cached by that index so
 * revisiting a page reuses it. Day clicks from WeekViewHolder come back through notifyDayClick to
 * the single registered listener.
 */
package io.moreless.tide2.adapter.calendar

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import io.moreless.tide2.R
import com.tencent.mars.xlog.Log
import io.moreless.tide2.adapter.HolderPagerAdapter
import io.moreless.tide2.calendar.pool.DayInfoPool
import io.moreless.tide2.common.view.week.WeekViewHolder
import io.moreless.tide2.model.dailynote.DayInfo
import io.moreless.tide2.model.dailynote.WeekInfo
import io.moreless.tide2.util.daysSinceStart
import io.moreless.tide2.util.intRange
import io.moreless.tide2.util.weekIndex
import io.moreless.tide2.util.withLocaleFirstDay
import java.util.Calendar
import java.util.Date

class CalendarAdapter(private val dataProvider: DayInfoPool) : HolderPagerAdapter<WeekViewHolder>() {
    private var baseDate = Calendar.getInstance()
    /**
     * Index of the base week. It is both the last valid position and the offset that turns a
     * position into a week index.
     */
    private var baseIndex = baseDate.weekIndex()
    private var dayClickListener: DayClickListener? = null

    //don't keep this state we will change it a lot
    private val workingCalendar = Calendar.getInstance().apply {
        withLocaleFirstDay()
    }
    /**
     * Keyed by absolute week index rather than by position, so entries stay valid after the base
     * week changes.
     */
    private val weekCache = SparseArray<WeekInfo>()

    private val logTag = "CalendarAdapter"

    private fun setBaseIndex(index: Int) {
        baseIndex = index
        notifyDataSetChanged()
    }

    fun setBaseDate(calendar: Calendar) {
        baseDate = calendar
        setBaseIndex(calendar.weekIndex())
    }

    fun onDateChanged(date: Date) {
    }

    interface DayClickListener {
        fun onDayClick(position: Int, info: DayInfo)
    }

    fun setDayClickListener(listener: DayClickListener) {
        this.dayClickListener = listener
    }

    /**
     * Positions run from 0 through baseIndex. With baseIndex 10 there are 11 pages, and position
     * 10 maps to week index 0.
     */
    override fun getCount(): Int = baseIndex + 1

    fun positionToWeekOffset(position: Int): Int {
        return baseIndex - position
    }

    fun notifyDayClick(position: Int, info: DayInfo) {
        dayClickListener?.onDayClick(position, info)
    }

    fun getWeekInfo(position: Int): WeekInfo {
        val index = baseIndex - position
        val week = weekCache[index] ?: run {
            // Resetting to the epoch first makes the result independent of whatever the shared
            // calendar held before. For index 7 it lands seven weeks after the epoch, then moves
            // to the locale's first weekday.
            workingCalendar.timeInMillis = 0L
            workingCalendar.add(Calendar.WEEK_OF_YEAR, index)
            workingCalendar.set(Calendar.DAY_OF_WEEK, workingCalendar.firstDayOfWeek)
            val days = 7
            val dayInfos = intRange(workingCalendar.daysSinceStart(), days)
                    .map { dataProvider.obtainInfo(it) }
                    .toTypedArray()
            WeekInfo(index, dayInfos)
                    .apply {
                        Log.i(logTag, "obtainWeekInfoAt:  [position:$position] $workingCalendar ")
                        weekCache.put(index, this)
                    }
        }
        // Runs on cache hits too, so the pool is asked for every day of the week each time a page
        // is bound.
        week.week.forEach {
            dataProvider.obtainInfo(it.epochDay)
        }
        return week
    }

    override fun bindHolder(holder: WeekViewHolder, position: Int, holderType: Int) {
        holder.bindWeekInfo(getWeekInfo(position))
    }

    override fun createHolder(parent: ViewGroup, position: Int, holderType: Int): WeekViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_daily_note_calendar, parent, false)
        return WeekViewHolder(view, this)
    }
}
