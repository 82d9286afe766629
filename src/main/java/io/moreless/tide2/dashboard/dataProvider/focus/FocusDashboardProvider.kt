/*
 * Loads focus-session statistics from the database on background `task` blocks and shows them in
 * the dashboard's chart views from `successUi` callbacks. `initCharts` starts the score card, the
 * three-period duration bars, the average-minutes chart and the tag list. `updateXAxis` turns raw
 * focus records into per-day or per-month bar entries. `tagId` and `primaryColor` are shared
 * state: the tag-aware queries branch on whether `tagId` equals the all-tags preset id, and
 * `loadData` or `onFilterChanged` must update both before charts are rebuilt or recolored. The
 * unfiltered `records` cache filled by `initCharts` is what `onFilterChanged` filters to redraw
 * the tag bars.
 */
package io.moreless.tide2.dashboard.dataProvider.focus

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.focus.data.FocusRecordItem
import app.focus.data.FocusXAxisEntry
import focus.chart.stats.FocusStatistics
import app.focus.chart.FocusBarChart
import app.focus.chart.FocusLineView
import ad.banner.FocusStatisticTag
import app.chart.axis.AverageLineChart
import io.moreless.tide2.R as AppR
import com.tencent.mars.xlog.Log
import io.moreless.tide2.R
import io.moreless.tide2.common.view.UnitTextView
import io.moreless.tide2.chart.view.BaseStatChart.PeriodType
import io.moreless.tide2.chart.view.DataProviderBase
import io.moreless.tide2.chart.view.DataProviderBase.ChartItem
import io.moreless.tide2.dashboard.view.BarView
import io.moreless.tide2.dashboard.view.ListBarView
import io.moreless.tide2.dashboard.view.ListBarView.BarItem
import io.moreless.tide2.download.TideLog
import io.moreless.tide2.download.TimeFormats
import io.moreless.tide2.model.FocusRecord
import io.moreless.tide2.model.FocusTag
import io.moreless.tide2.model.summary.StatSummary
import io.moreless.tide2.model.time.Duration
import io.moreless.tide2.util.DimensionKt.dpToPx
import io.moreless.tide3.focus.tag.preset.FocusTagPresets
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.combine.combine
import nl.komponents.kovenant.functional.map
import nl.komponents.kovenant.task
import nl.komponents.kovenant.then
import nl.komponents.kovenant.ui.successUi

/**
 * Dashboard data provider for focus time. The `true` passed to `DataProviderBase` is forwarded as
 * given.
 */
public class FocusDashboardProvider(
    mContext: Context,
    dateType: PeriodType
) : DataProviderBase(mContext, dateType, true) {

    private val iconRes = AppR.drawable.icon_dashboard_focus
    private val trendIconRes = AppR.drawable.ic_arrow_up_circle_fill_orange
    /**
     * Replaced whenever the tag filter changes. Every title, bar and average line recolored in
     * this class reads it through `getPrimaryColor`.
     */
    private var primaryColor: Int = FocusTagPresets.focusTag.color
    /**
     * Starts as the all-tags id, so queries cover every tag until `loadData` or `onFilterChanged`
     * picks a specific one.
     */
    private var tagId: String = FocusTagPresets.allTag.id
    /**
     * Read here only by `loadFocusRecords`, which runs inside `task` blocks, so the first DAO read
     * happens off the UI thread on that path.
     */
    val validTags: List<FocusTag> by lazy { database.focusTagDao().all }

    /**
     * Always holds unfiltered records for the whole period, because `initCharts` loads them
     * without `tagId`; tag filtering happens later in `onFilterChanged`.
     */
    private var records = mutableListOf<FocusRecord>()
    private val logTag = "FocusDataProviderWMY"

    override fun getPrimaryColor(): Int = primaryColor

    override fun getTrendIconRes(): Int = trendIconRes

    override fun getIconRes(): Int = iconRes

    override fun getTitle(): String {
        // A grouping format of "%m" means one bucket per month, so the title speaks of a monthly
        // average; any other format uses the daily-average label.
        return if (dateType.format.equals("%m")) {
            context.getString(AppR.string.label_focus_time_avg_month)
        } else {
            context.getString(AppR.string.label_focus_time_avg_day)
        }
    }

    /**
     * Covers the period before the previous one, from `minusPeriod(prevStart)` up to `prevStart`.
     * `showDurationChart` uses it as the third and oldest bar. It does not filter by tag.
     */
    override fun getDurationSource(): Promise<Duration, Exception> = task {
        database.statistics().duration(dateType.minusPeriod(dateType.prevStart), dateType.prevStart)
    }

    override fun getPreChartSummary(): StatSummary {
        // Uses the `dateType` window `prevStart`..`startTime`, unlike `getPreSummary`, which uses
        // the base-class fields `curStart`..`preStart`.
        return if (tagId == FocusTagPresets.allTag.id) {
            database.statistics().summary(dateType.prevStart, dateType.startTime)
        } else {
            database.statistics().summaryByTag(dateType.prevStart, dateType.startTime, tagId)
        }
    }

    override fun getPreSummary(): StatSummary {
        return if (tagId == FocusTagPresets.allTag.id) {
            database.statistics().summary(curStart, preStart)
        } else {
            database.statistics().summaryByTag(curStart, preStart, tagId)
        }
    }

    override fun queryStatSummaries(start: Long, end: Long, format: String): List<StatSummary> {
        // Tag-aware summary list. `showChartWithTitle` calls it for both the current and the
        // previous window, so both averages use the same filter.
        return if (tagId == FocusTagPresets.allTag.id) {
            database.statistics().summaryList(start, end, format)
        } else {
            database.statistics().summaryListByTag(start, end, format, tagId)
        }
    }

    override fun showChartWithTitle(titleId: Int) {
        // `listTask` is queried once and reused for the current average and for the bar chart, so
        // both show the same rows.
        val listTask =
            task { queryStatSummaries(preStart, anchorTime, dateType.format) }
        chartView2Placeholder.title = context.getString(titleId)
        // The header average comes from the base `summaryTask`, independent of the comparison
        // below.
        summaryTask().map { averageMinutes(it) }.successUi { setAverageMinutes(it.toInt()) }

        // The placeholder is shown with only its title first. It is reassigned once both averages
        // arrive, so the view picks up the new count and diff text.
        chartView2.data = chartView2Placeholder
        combine(
            listTask.map { averageMinutes(it) },
            task { queryStatSummaries(dateType.prevStart, dateType.startTime, dateType.format) }
                .map { averageMinutes(it) }
        ).successUi { (current, previous) ->
            chartView2Placeholder.count = current.toInt()
            chartView2Placeholder.value = formatDiff(current, previous, {
                TimeFormats.formatDurationMinutes(context, it)
            })
            chartView2.data = chartView2Placeholder
        }
        listTask.successUi {
            // The emptiness check is what keeps the `max()!!` below from failing. The hint is the
            // longest bucket in whole minutes, e.g. 5,400,000 ms / 1000 / 60 = 90.
            if (it.isNotEmpty()) {
                chartView2.data?.let { data ->
                    data.hint = TimeFormats.formatDurationMinutes(
                        context,
                        it.map { summary -> summary.duration.timeMillis }.max()!! / 1000 / 60
                    )
                }
            }

            // The bar chart is built even when the list is empty, so the view is always replaced.
            val chartView = buildBarChartView(it) { it.duration.timeMillis }

            chartView2.setChatView(chartView)
        }
    }

    override fun showPeriodChart(formatter: (Long) -> String) {
        // The score chart is not filtered by tag. Each summary's score is converted to Long, and
        // the formatter appends a percent sign.
        task { database.statistics().summaryList(preStart, anchorTime, dateType.format) }.successUi {
            val chart = buildChartView(it, { summary -> summary.score.toLong() }, formatter, 100L, 0L)
            summaryView.setChatView(chart)
        }
    }

    override fun showDurationChart(titleId: Int) {
        // Pairs the latest summary picked from the period list with the previous window's summary.
        // `combined` feeds both the header item and the three-bar comparison, so the database is
        // read once for both.
        val combined = combine(
            task { database.statistics().summaryList(preStart, anchorTime, dateType.format) }
                .then { pickSummary(it) },
            task { database.statistics().summary(curStart, preStart) }
        )
        combined.successUi { (last, pre) ->
            val duration = last.duration.convert(TimeUnit.MINUTES).toInt()
            val item = ChartItem(getIconRes(), context.getString(titleId),
                "", "", "", "", "", duration)
            // The diff is computed in minutes, and `formatDurationMinutes` renders the difference.
            item.value = diffText(last, pre, { it.duration.convert(TimeUnit.MINUTES) }, {
                TimeFormats.formatDurationMinutes(context, it)
            })

            trendChartView.data = item
            (trendChartView.findCachedView(R.id.tv_tip_right) as TextView).visibility = View.GONE
        }
        // Minutes of the current, previous and the period before, in that order.
        combine(
            combined.then { (last, pre) ->
                arrayListOf(last.duration.convert(TimeUnit.MINUTES), pre.duration.convert(TimeUnit.MINUTES))
            },
            getDurationSource()
        ).then { (minutes, older) ->
            minutes.add(older.convert(TimeUnit.MINUTES))
            minutes
        }.successUi { minutes ->
            var max = minutes.max()
            // Heights are ratios to the largest value. Clamping to 1 avoids division by zero when
            // all three are zero, e.g. [0,0,0] gives three empty bars, while [120,60,30] gives
            // 1.0, 0.5 and 0.25.
            if (max == null || max <= 0L) {
                max = 1L
            }
            val type = dateType.type

            var currentTitle = ""
            var prevTitle = ""
            var prevOldTitle = ""
            when (type) {
                PeriodType.weekType() -> {
                    currentTitle = context.getString(AppR.string.label_this_week)
                    prevTitle = context.getString(AppR.string.label_last_week)
                    // The oldest bar has no fixed label, so it shows the start of that period as a
                    // date pattern matching the period length.
                    prevOldTitle = SimpleDateFormat("MM/dd").format(dateType.minusPeriod(curStart))
                }
                PeriodType.monthType() -> {
                    currentTitle = context.getString(AppR.string.label_this_month)
                    prevTitle = context.getString(AppR.string.label_last_month)
                    prevOldTitle = SimpleDateFormat("yyyy/MM").format(dateType.minusPeriod(curStart))
                }
                PeriodType.yearType() -> {
                    currentTitle = context.getString(AppR.string.label_this_year)
                    prevTitle = context.getString(AppR.string.label_last_year)
                    prevOldTitle = SimpleDateFormat("yyyy").format(dateType.minusPeriod(curStart))
                }
            }
            (trendChartView.findCachedView(R.id.tv_sum_text) as TextView).visibility = View.GONE

            // Only the current bar gets the primary color and an empty value text.
            // `onFilterChanged` later recolors this first child.
            val list = listOf(BarItem(minutes[0].toFloat() / max, currentTitle, "", getPrimaryColor()),
                BarItem(minutes[1].toFloat() / max, prevTitle, TimeFormats.formatMinutes(context, minutes[1].toInt())),
                BarItem(minutes[2].toFloat() / max, prevOldTitle, TimeFormats.formatMinutes(context, minutes[2].toInt())))
            val barList = ListBarView(list, context)
            trendChartView.setChatView(barList)
            val bar = barList.getChildAt(0) as BarView
            // Once laid out, move an overflowing bar title into the summary text.
            bar.post {
                if (bar.isTitleOverflow) {
                    bar.setHideTitle(true)
                    (trendChartView.findCachedView(R.id.tv_sum_text) as TextView).text = bar.title
                    (trendChartView.findCachedView(R.id.tv_sum_text) as TextView).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun updateXAxis(summaries: List<StatSummary>, daySecond: Long) {
        // `refreshTagTimes` starts its own task on the same records, so tag times and bar entries
        // update independently.
        val focusTask = task {
            val records = loadFocusRecords()
            this.refreshTagTimes(records)
            // Year views get one entry per calendar month; all other views are split per day.
            // `daySecond` divides every minute value.
            if (dateType.type == PeriodType.yearType()) {
                buildMinuteBarsByMonth(records, daySecond)
            } else {
                buildMinuteBarsByDay(records, daySecond)
            }
        }
        focusTask.successUi {
            (chartView as FocusBarChart).xAxisData = it
        }
        focusTask.fail {
            TideLog.instance.error(logTag, " update chart view failed:$it ")
        }
    }

    /**
     * Shows the score card, score chart, duration bars and tag list, each loaded by its own task
     * with no ordering between their callbacks.
     */
    override fun initCharts() {
        trendViews = listOf(this.trendChartView, this.chartView2)
        showChartWithTitle(AppR.string.label_focus_time)
        val scoreLabel = when (dateType.type) {
            PeriodType.weekType() -> AppR.string.label_focus_score_last_week
            PeriodType.monthType() -> AppR.string.label_focus_score_last_month
            else -> AppR.string.label_focus_score_last_year
        }
        val tip = when (dateType.type) {
            PeriodType.weekType() -> AppR.string.label_focus_score_this_week
            PeriodType.monthType() -> AppR.string.label_focus_score_this_month
            else -> AppR.string.label_focus_score_this_year
        }
        val last = task { database.statistics().summaryList(preStart, anchorTime, dateType.format) }
            .then { pickSummary(it) }
        val pre = task { database.statistics().summary(curStart, preStart) }
        combine(last, pre).successUi { (last, pre) ->
            val view = ChartItem(getIconRes(), context.getString(AppR.string.label_focus_score),
                "", context.getString(tip), "", last.score.toInt().toString(), "%")
            val value: String
            // With no current sessions, the score shows "--" and an empty-period label. With no
            // previous sessions there is no comparison. Otherwise the label includes the previous
            // score as a percentage.
            if (last.count <= 0) {
                value = context.getString(dateType.labelResIds[PeriodType.currentEmptyIndex()])
                view.number = "--"
                view.unit = ""
            } else if (pre.count <= 0) {
                value = context.getString(dateType.labelResIds[PeriodType.previousEmptyIndex()])
            } else {
                value = context.getString(scoreLabel, pre.score.toInt().toString() + "%")
            }
            view.value = value
            summaryView.data = view
        }
        showPeriodChart {
            "$it %"
        }
        showDurationChart(AppR.string.label_focus_time_sum)
        // Caches all records for the period regardless of `tagId`, for later filtering in
        // `onFilterChanged`.
        task {
            database.statistics().focusRecords(dateType.startTime, dateType.endTime)
        }.success {
            records.clear()
            records.addAll(it)
        }
        // The first tag list uses the tag-filtered records, with tags resolved against
        // `validTags`.
        task {
            loadFocusRecords()
        }.success { refreshTagBars(it) }
    }

    fun setTextColorFromTag(color: Int) {
        this.primaryColor = color
    }

    override fun loadData() {
        // A presenter reporting the all-tags id leaves `tagId` unchanged; only a specific tag
        // overwrites it before `super.loadData` runs.
        if ((presenter as FocusPresenter).getTagId() != FocusTagPresets.allTag.id) {
            tagId = (presenter as FocusPresenter).getTagId()
        }
        super.loadData()
        setTextColorFromTag((presenter as FocusPresenter).getColor())

        chartView2?.let {
            (it.findCachedView(R.id.tv_title) as TextView).setTextColor(getPrimaryColor())
        }
        trendChartView?.let {
            (it.findCachedView(R.id.tv_title) as TextView).setTextColor(getPrimaryColor())
        }
    }

    override fun updateNavigation() {
        super.updateNavigation()
        (chartView as FocusBarChart).isShowXDivider = false
    }

    /**
     * `tagId` and the color are updated before `initChartTasks` and `updateNavigation`, so rebuilt
     * charts query and paint with the new filter. The all-tags filter falls back to the focus
     * preset color instead of the given one.
     */
    override fun onFilterChanged(filterId: String, color: Int) {
        super.onFilterChanged(filterId, color)
        tagId = filterId
        setTextColorFromTag(
            if (filterId == FocusTagPresets.allTag.id) FocusTagPresets.focusTag.color else color
        )
        initChartTasks()
        updateNavigation()
        val list = if (tagId == FocusTagPresets.allTag.id) {
            records
        } else {
            // Matches on `validTag` rather than `tag`, so records are grouped the same way as the
            // bars built from them.
            records.filter { filterId == it.validTag.id }
        }
        this.refreshTagBars(list)

        // Recolor the average line and titles with the selected tag's color.
        chartView2?.let {
            val childCount = (it.findCachedView(R.id.fl_trend_chart_container) as FrameLayout).childCount
            // Only `AverageLineChart` children are recolored; other children of the container are
            // left as they are.
            for (i in 0 until childCount) {
                val child = (it.findCachedView(R.id.fl_trend_chart_container) as FrameLayout).getChildAt(i)
                if (child is AverageLineChart) {
                    child.averageLineColor = getPrimaryColor()
                    child.invalidate()
                }
            }
            (it.findCachedView(R.id.tv_title) as TextView).setTextColor(getPrimaryColor())
        }
        trendChartView?.let {
            if ((it.findCachedView(R.id.fl_trend_chart_container) as FrameLayout).childCount > 0) {
                val barListLayout =
                    (it.findCachedView(R.id.fl_trend_chart_container) as FrameLayout).getChildAt(0) as ListBarView
                // Only the first bar, the current period, takes the tag color, matching how
                // `showDurationChart` colors it.
                if (barListLayout.childCount > 0) {
                    (barListLayout.getChildAt(0) as BarView).setRectColor(getPrimaryColor())
                }
            }
            (it.findCachedView(R.id.tv_title) as TextView).setTextColor(getPrimaryColor())
        }
    }

    /**
     * Computes per-tag statistics in the background and hands them to the inherited
     * `refreshTagTimesByList` on the UI thread. Failures are only logged.
     */
    private fun refreshTagTimes(records: List<FocusRecord>) {
        val timeDeferred = task {
            FocusStatistics.buildTagStats(context, records)
        }
        timeDeferred.successUi { this.refreshTagTimesByList(it) }
        timeDeferred.fail { Log.e(logTag, "computeTagTime failed $it") }
    }

    private fun refreshTagBars(records: List<FocusRecord>) {
        val timeDeferred = task {
            FocusStatistics.buildTagStats(context, records)
        }
        timeDeferred.successUi { array ->
            var current = 0
            for (tag in array) {
                // The total is the sum of each tag's `currentValue` truncated to Int before
                // adding, and is shown as the minutes headline.
                current += tag.currentValue.toInt()
            }
            // With no tags, a single zero-minute row titled with the presenter's title is shown,
            // so the list is never empty.
            val list = if (array.isEmpty()) {
                array + FocusStatisticTag(presenter.getTitle(), "",
                        TimeFormats.formatMinutes(context, 0), 0L, 0L, 0, 0.0f)
            } else {
                array
            }
            this@FocusDashboardProvider.showTagList(current, list)
        }
        timeDeferred.fail { Log.e(logTag, "computeTagTime failed $it") }
    }

    /**
     * Blocking database read; callers run it inside `task`. Each record's tag is resolved against
     * `validTags` before it is returned.
     */
    private fun loadFocusRecords(): List<FocusRecord> {
        val all: List<FocusRecord> = if (this.tagId == FocusTagPresets.allTag.id) {
            database.statistics().focusRecords(dateType.startTime, dateType.endTime)
        } else {
            database.statistics().focusRecordsByTag(dateType.startTime, dateType.endTime, this.tagId)
        }
        all.forEach {
            it.updateTagWithValidTagList(validTags)
        }
        return all
    }

    /**
     * One entry per axis label. A value of -1 marks a day with no sessions yet, and the first
     * contribution replaces it instead of adding to it.
     */
    private fun buildMinuteBarsByDay(records: List<FocusRecord>, daySecond: Long): Array<FocusXAxisEntry> {
        val items = dateType.itemList
        val de = items.map { pair -> FocusXAxisEntry(-1f, pair.second as String) }
        val ids = FocusStatistics.deviceIdsByLatest(context, records)
        val topTags = FocusStatistics.topTagsByDuration(context, records)
        val recordItems = mutableListOf<FocusRecordItem>()
        for (record in records) {
            // `startMinute` is measured from the period start. `index` is its day plus how many
            // day boundaries have been crossed, and `valueLength` is the minutes left in that day.
            // For example, a 180-minute record starting at minute 1380 adds 60 to day 0 and then
            // 120 to day 1.
            var remaining = record.actualDuration.convert(TimeUnit.MINUTES)

            val startMinute = (record.startTime.time - dateType.startTime) / 1000 / 60
            var dayOffset = 0
            var time = startMinute
            // Split the record across the days it spans.
            while (remaining > 0L) {
                val index = (startMinute / 1440L).toInt() + dayOffset
                // Minutes falling past the last bucket are dropped instead of extending the axis.
                if (index >= de.size) break
                var valueLength = (index + 1) * 1440L - time
                if (valueLength > remaining) {
                    valueLength = remaining
                }
                val value = valueLength.toFloat() / daySecond
                val tag = record.tag ?: FocusTagPresets.focusTag
                val color = tag.color
                if (de[index].getValue() < 0) {
                    de[index].setValue(value)
                } else {
                    de[index].setValue(de[index].getValue() + value);
                }
                // One item per day slice, so a record spanning midnight contributes one item to
                // each day it touches.
                recordItems.add(
                    FocusRecordItem(
                        index, record, FocusStatistics.colorForTag(topTags, color, record.validTag.id), value,
                        FocusStatistics.deviceIndex(ids, record.deviceId),
                        record.deviceId
                    )
                )
                remaining -= valueLength
                time += valueLength
                dayOffset++
            }
        }
        // The per-record items are merged into the entries before layout; the array is returned in
        // axis order.
        FocusStatistics.mergeEntries(de, recordItems)
        FocusStatistics.layoutEntries(de)
        return de.toTypedArray()
    }

    /**
     * Unlike the daily version, each record's whole duration counts toward the month it starts in.
     * Records whose month index is at or past the number of labels are skipped.
     */
    private fun buildMinuteBarsByMonth(records: List<FocusRecord>, daySecond: Long): Array<FocusXAxisEntry> {
        val items = dateType.itemList
        val xAxisEntry = items.map { pair -> FocusXAxisEntry(-1f, pair.second as String) }
        val ids = FocusStatistics.deviceIdsByLatest(context, records)
        val topTags = FocusStatistics.topTagsByDuration(context, records)
        val recordItems = mutableListOf<FocusRecordItem>()
        for (record in records) {
            val actualDuration = record.actualDuration.convert(TimeUnit.MINUTES)
            val startMinute = (record.startTime.time - dateType.startTime) / 1000 / 60
            val month = monthOfMillis(record.startTime.time)
            if (month < xAxisEntry.size) {
                val value = actualDuration.toFloat() / daySecond
                val tag = record.tag ?: FocusTagPresets.focusTag
                val color = tag.color

                if (xAxisEntry[month].getValue() < 0) {
                    xAxisEntry[month].setValue(value)
                } else {
                    xAxisEntry[month].setValue(xAxisEntry[month].getValue() + value);
                }
                recordItems.add(
                    FocusRecordItem(
                        month, record,
                        FocusStatistics.colorForTag(topTags, color, record.validTag.id), value,
                        FocusStatistics.deviceIndex(ids, record.deviceId),
                        record.deviceId
                    )
                )
            }
        }
        FocusStatistics.mergeEntries(xAxisEntry, recordItems)
        FocusStatistics.layoutEntries(xAxisEntry)
        return xAxisEntry.toTypedArray()
    }

    /**
     * The container keeps its first two children and drops the rest before adding one line per
     * tag, so repeated calls do not pile up rows. The layout params are MATCH_PARENT wide and
     * WRAP_CONTENT high, with a 16dp bottom gap.
     */
    protected fun showTagList(duration: Int, tags: List<FocusStatisticTag>) {
        this.createChartView().findViewById<TextView>(R.id.tv_label_tags).visibility = View.VISIBLE
        this.createChartView()
            .findViewById<UnitTextView>(R.id.tv_tags_time).setMins(duration)
        this.createChartView().findViewById<LinearLayout>(R.id.ll_tags_container).visibility = View.VISIBLE
        if (this.createChartView().findViewById<LinearLayout>(R.id.ll_tags_container).childCount > 2) {
            this.createChartView().findViewById<LinearLayout>(R.id.ll_tags_container).removeViews(
                2, this.createChartView().findViewById<LinearLayout>(R.id.ll_tags_container).childCount - 2
            )
        }
        for (tag in tags) {
            val lineView = FocusLineView(context, tag)
            val params = LinearLayout.LayoutParams(-1, -2)
            params.bottomMargin = dpToPx(context, 16f).toInt()
            this.createChartView().findViewById<LinearLayout>(R.id.ll_tags_container).addView(lineView, params)
        }
    }

    /**
     * Uses the device's default time zone and locale. `Calendar.MONTH` is zero-based, with January
     * as 0, which matches list indexes.
     */
    private fun monthOfMillis(timeMillis: Long): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeMillis
        return calendar.get(Calendar.MONTH)
    }

}
