/*
 * Drives one statistics card: it inflates a layout holding a chart, previous and next arrows, a
 * date label, a total, a trend row and a legend, and keeps them in step with a PeriodType range.
 * attachPresenter sets the presenter and base time, registers the card as a listener and calls
 * refreshData. Every later change goes through initListTasks or initChartTasks, which replace
 * Kovenant promises loaded off the UI thread, and then through updateNavigation and the subclass's
 * updateContent. List tasks and chart tasks are held apart, so arrow navigation moves the chart
 * without reloading the list, while a title change reloads both. Helpers turn summaries into diff
 * strings, trend rows, scaled chart points and legend entries.
 */
package io.moreless.tide2.chart.view

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.adapters.Converters
import app.chart.axis.AbstractXAxisChart
import app.chart.axis.ChartPoint
import app.chart.axis.AxisLineChart
import io.moreless.tide2.R
import io.moreless.tide2.dashboard.BaseStatisticPresenter
import io.moreless.tide2.common.view.UnitTextView
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.TimeFormats
import io.moreless.tide2.model.summary.StatSummary
import io.moreless.tide2.util.clearTimeOfDay
import io.moreless.tide2.util.dpToPx
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.task
import nl.komponents.kovenant.then
import nl.komponents.kovenant.ui.successUi
import nl.komponents.kovenant.combine.combine
import ad.banner.FocusStatisticTag
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Subclasses supply the data for a period through listData, chartListData and the two
 * previous-period summaries, and they draw it in updateContent; P is the element type of those
 * lists.
 */
abstract class BaseStatChart<T : AbstractXAxisChart, P>(
    val context: Context, val chartView: T, val dateType: PeriodType
) : BaseStatisticPresenter.Listener {
    val database = TideDatabase.getInstance()
    /**
     * Created once at construction and used only as the lower bound in canGoPrev.
     */
    private val calendar = TimeFormats.calendar()
    /**
     * The lateinit promises below stay unset until initListTasks runs, and reading them earlier
     * throws, so refreshData (through attachPresenter) has to run first.
     */
    lateinit var listTask: Promise<List<P>, Exception>
    lateinit var chartListTask: Promise<List<P>, Exception>
    lateinit var preSummaryTask: Promise<StatSummary, Exception>
    lateinit var curSummaryTask: Promise<StatSummary, Exception>

    /**
     * These are the chart-side counterparts. They start as the same promises as the list ones, and
     * initChartTasks replaces them on their own when the chart range moves.
     */
    lateinit var preChartSummaryTask: Promise<StatSummary, Exception>
    lateinit var curChartSummaryTask: Promise<StatSummary, Exception>
    /**
     * Set only by attachPresenter. Every click handler and canGoNext/canGoPrev read it, so the
     * card must be attached before it is shown or clicked.
     */
    lateinit var presenter: BaseStatisticPresenter

    val rootView: View

    init {
        // Inflated without a parent, so the caller has to add rootView to a container itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_data_chart, null)
        // -1 for both sizes is ViewGroup.LayoutParams.MATCH_PARENT, so the chart fills its frame.
        rootView.findViewById<FrameLayout>(R.id.fl_chart_container).addView(chartView, -1, -1)
        // Each arrow checks its own condition again before it moves the range.
        rootView.findViewById<ImageView>(R.id.iv_pre).setOnClickListener {
            if (canGoPrev()) {
                shiftPrev()
            }
        }
        rootView.findViewById<ImageView>(R.id.iv_next).setOnClickListener {
            if (canGoNext()) {
                shiftNext()
            }
        }

        // The date picker opens only when the presenter is on current time, and it starts at the
        // first millisecond of the shown period.
        rootView.findViewById<TextView>(R.id.tv_date_rank).setOnClickListener {
            if (presenter.isUsingCurrentTime()) {
                presenter.openCalendar(dateType.startTime)
            }
        }
    }

    /**
     * Moves only the chart range. List tasks and updateContent are not rerun, so the list keeps
     * the period loaded by refreshData or onTitleChanged.
     */
    private fun shiftPrev() {
        dateType.movePrevious()
        initChartTasks()
        updateNavigation()
    }

    private fun shiftNext() {
        dateType.moveNext()
        initChartTasks()
        updateNavigation()
    }

    /**
     * Next is allowed until the shown period reaches now, because isCurrent becomes true once
     * endTime lies after the current time.
     */
    private fun canGoNext() = presenter.isUsingCurrentTime() && !dateType.isCurrent
    /**
     * Previous is allowed while the period starts after the time held by the calendar captured at
     * construction.
     */
    private fun canGoPrev() =
        presenter.isUsingCurrentTime() && dateType.startTime > calendar.timeInMillis

    /**
     * refreshData and attachPresenter take these snapshots of the dateType range. The arrow
     * handlers and onTimestampChanged move dateType without updating them, so they describe the
     * list period, not necessarily the chart's.
     */
    var prevStart: Long = 0
        private set
    var startTime: Long = 0
        private set
    var endTime: Long = 0
        private set

    open fun refreshData() {
        startTime = dateType.startTime
        prevStart = dateType.prevStart
        endTime = dateType.endTime
        initListTasks()
        // The chart starts out showing the same data as the list
        chartListTask = listTask
        curChartSummaryTask = curSummaryTask
        preChartSummaryTask = preSummaryTask
        // updateNavigation reads chartListTask, so it must run after that field has been
        // assigned.
        updateNavigation()
        updateContent()
    }

    /**
     * Resets the range to the presenter's timestamp and reloads only the chart, leaving the list
     * tasks as they were.
     */
    override fun onTimestampChanged() {
        dateType.setBaseTime(presenter.timestamp)
        initChartTasks()
        updateNavigation()
    }

    /**
     * A title change invalidates both sides. List tasks are rebuilt before updateContent, so the
     * content reads fresh promises.
     */
    override fun onTitleChanged(title: String) {
        initChartTasks()
        updateNavigation()
        initListTasks()
        updateContent()
    }

    /**
     * Filter changes are ignored here; subclasses can override this.
     */
    override fun onFilterChanged(title: String, position: Int) {}

    /**
     * Both are getters, so each read combines whatever promises the fields hold at that moment. A
     * pair read before a task is replaced keeps the old promises.
     */
    val chartSummaryPair get() = combine(curChartSummaryTask, preChartSummaryTask)
    val summaryPair get() = combine(curSummaryTask, preSummaryTask)
    /**
     * Builds the current summary from a loaded list inside the then step, on Kovenant's worker
     * context.
     */
    abstract fun computeSummary(list: List<P>): StatSummary
    abstract val primaryColor: Int
    abstract val trendIconRes: Int
    abstract fun updateContent()
    abstract fun createChartView(): View

    /**
     * Each call starts new background loads. Promises from earlier calls are not cancelled, only
     * dropped from the fields.
     */
    open fun initListTasks() {
        listTask = task { listData }
        // The current summary is computed from the result of listTask, while the
        // previous-period summary is loaded on its own.
        curSummaryTask = listTask.then { computeSummary(it) }
        preSummaryTask = task { preSummary }
    }

    /**
     * These getters are read inside task blocks, so they run on Kovenant's worker context, off the
     * UI thread.
     */
    abstract val listData: List<P>
    abstract val preSummary: StatSummary
    abstract val chartListData: List<P>
    abstract val preChartSummary: StatSummary

    /**
     * Follows the same pattern as initListTasks, but reads chartListData and preChartSummary for
     * the chart range.
     */
    open fun initChartTasks() {
        chartListTask = task { chartListData }
        curChartSummaryTask = chartListTask.then { computeSummary(it) }
        preChartSummaryTask = task { preChartSummary }
    }

    /**
     * Sets the label and arrows at once. The chart's no-data flag is set on the UI thread only
     * after chartListTask succeeds, and a failed task leaves the flag as it was.
     */
    open fun updateNavigation() {
        rootView.findViewById<TextView>(R.id.tv_date_rank).text = dateType.getStartLabel()
        rootView.findViewById<ImageView>(R.id.iv_next).visibility =
            if (canGoNext()) View.VISIBLE else View.INVISIBLE
        rootView.findViewById<ImageView>(R.id.iv_pre).visibility =
            if (canGoPrev()) View.VISIBLE else View.INVISIBLE

        // Attaches to the promise now in the field. If that promise is replaced later, the next
        // updateNavigation call attaches to the new one.
        chartListTask.successUi { it ->
            chartView.showNoData = it.isEmpty()
        }
    }

    /**
     * Builds the comparison text for two totals. Missing current data is checked before missing
     * previous data. Otherwise the sign of cur - pre picks the more, same or less label, and
     * format receives the absolute difference. Example: cur 30 and pre 20 give LABEL_0 (LABEL_9
     * with useScuffix) with format(10); cur 20 and pre 30 give LABEL_2 (LABEL_10) with format(10).
     */
    protected fun getDiffStr(
        cur: Long, pre: Long, format: (Long) -> String, useScuffix: Boolean = false
    ): String {
        // A value of zero or below counts as no data.
        if (cur <= 0)
            return context.getString(dateType.getLabelIDs()[PeriodType.LABEL_8])
        if (pre <= 0)
            return context.getString(dateType.getLabelIDs()[PeriodType.LABEL_6])
        return when {
            cur - pre > 0 -> context.getString(
                dateType.getLabelIDs()[if (useScuffix) PeriodType.LABEL_9 else PeriodType.LABEL_0],
                format(cur - pre)
            )
            cur - pre == 0L -> context.getString(dateType.getLabelIDs()[PeriodType.LABEL_1])
            cur - pre < 0 -> context.getString(
                dateType.getLabelIDs()[if (useScuffix) PeriodType.LABEL_10 else PeriodType.LABEL_2],
                format(-(cur - pre))
            )
            else -> ""
        }
    }

    /**
     * Builds one point per dateType.itemList entry, in item order. Each entry's first value is
     * matched against summaries whose extraId parses to the same integer. A match takes
     * value(summary), and any other entry gets -1F, as does every match under the default lambda.
     * The day type has an empty itemList, so it yields an empty array.
     */
    protected fun getAxisData(
        list: List<StatSummary>, value: (StatSummary) -> Float = { -1F }
    ): Array<ChartPoint> {
        return dateType.itemList.map {
            val idx = it.first
            val act = list.firstOrNull {
                // extraId must hold an integer string, or parseInt throws NumberFormatException.
                // The first matching summary is used when several match.
                it.extraId != null && Integer.parseInt(it.extraId) == idx
            }
            return@map if (act != null) ChartPoint(value(act), it.second)
            else ChartPoint(-1F, it.second)
        }.toTypedArray()
    }

    abstract val entryCount: Int

    /**
     * Builds a line chart whose points are scaled between a top and a bottom value. A negative
     * startValue or endValue, which is the default, means the list's maximum or minimum is used
     * instead.
     */
    protected fun getAxisBetweenMinMax(
        list: List<StatSummary>,
        inputValue: (StatSummary) -> Long,
        format: (Long) -> String,
        startValue: Long = -1,
        endValue: Long = -1
    ): AxisLineChart {
        val chart = AxisLineChart(context)
        chart.showDashTop = true
        chart.showDashBottom = true
        chart.color = primaryColor
        if (list.isNotEmpty()) {
            val all = list.map { inputValue(it) }
            // The !! calls are reached only for a non-empty list, where maxOrNull and minOrNull
            // return a value.
            val first = if (startValue < 0) all.maxOrNull()!! else startValue
            val sec = if (endValue < 0) all.minOrNull()!! else endValue
            chart.topText = format(first)
            chart.bottomText = format(sec)
            // Example: values 10, 25 and 40 with the defaults give top 40, bottom 10 and space 30,
            // so 25 maps to (25 - 10) / 30 = 0.5.
            val space = (first - sec).toFloat()
            // Scale each value into the 0..1 range between the bottom and top values
            chart.xAxisData = getAxisData(list) {
                val result: Float
                // When top equals bottom, every matched point is drawn at 1, which keeps the
                // divisor from being zero.
                if (space == 0F)
                    result = 1F
                else
                    result = (inputValue(it) - sec) / space
                return@getAxisData result
            }
        } else {
            // With no summaries, every point gets -1F.
            chart.xAxisData = getAxisData(list)
        }
        chart.showNoData = list.isEmpty()
        // Dots appear only with fewer than 13 points. The 7 week days and 12 months qualify; the
        // 28 to 31 month days do not.
        chart.showDot = chart.xAxisData.size < 13
        return chart
    }

    /**
     * This overload pulls the compared numbers out of two summaries with inputValue and passes
     * them to the Long version.
     */
    protected fun getDiffStr(
        cur: StatSummary, pre: StatSummary,
        inputValue: (StatSummary) -> Long,
        format: (Long) -> String,
        useScuffix: Boolean = false
    ): String {
        return getDiffStr(inputValue(cur), inputValue(pre), format, useScuffix)
    }

    /**
     * Rebuilds the legend from scratch on each call; an empty list hides the whole row.
     */
    protected fun fillLegend(legendList: List<FocusStatisticTag>) {
        val legendGroup = rootView.findViewById<LinearLayout>(R.id.ll_legend)
        legendGroup.removeAllViews()
        if (legendList.isEmpty()) {
            legendGroup.visibility = View.GONE
            return
        } else {
            legendGroup.visibility = View.VISIBLE
        }
        for (idx in legendList.indices) {
            val item = legendList[idx]
            val container = LinearLayout(context)
            val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
            // The last item takes the remaining width of a four-slot row
            if (idx == legendList.size - 1) {
                params.weight = 4f - idx
            } else {
                params.weight = 1f
            }
            container.orientation = LinearLayout.VERTICAL
            rootView.findViewById<LinearLayout>(R.id.ll_legend).addView(container, params)
            // The right padding keeps 8dp between neighbouring legend entries.
            container.setPadding(0, 0, dpToPx(context, 8F).toInt(), 0)

            val bar = TextView(context)
            // Eight corner radii of 100dp on a 6dp box round it into a circle filled with the tag
            // colour.
            val shape = RoundRectShape(FloatArray(8) { dpToPx(context, 100F) }, null, null)
            val shapeDraw = ShapeDrawable(shape)
            shapeDraw.paint.color = item.primaryColor
            val barParam = LinearLayout.LayoutParams(
                dpToPx(context, 6F).toInt(), dpToPx(context, 6F).toInt()
            )
            barParam.bottomMargin = dpToPx(context, 6F).toInt()
            bar.setBackground(shapeDraw)
            val title = TextView(context)
            title.setText(item.tag)
            title.textSize = 11F
            title.setTextColor(item.primaryColor)
            // Long tag names are cut to one line ending in an ellipsis, so each slot keeps its
            // width.
            title.setSingleLine(true)
            title.setEllipsize(TextUtils.TruncateAt.END)
            container.addView(bar, barParam)
            container.addView(title)
        }
    }

    /**
     * Passes the abbreviation resource on to the total's UnitTextView.
     */
    fun setMinsAbbr(minsAbbr: Int) {
        rootView.findViewById<UnitTextView>(R.id.tv_sum).setMinsAbbr(minsAbbr)
    }

    /**
     * Fills the trend icon and text. current and pre decide whether there is data at all, while
     * curValue and preValue give the difference shown. The current period uses LABEL_0 to LABEL_2.
     * A past period uses LABEL_3 to LABEL_5 and also names the compared period through
     * getDiffLabel.
     */
    protected fun updateTrend(
        current: Long, pre: Long, curValue: Long, preValue: Long
    ) {
        // With no current data, the icon is hidden and the text cleared.
        if (current == 0L) {
            rootView.findViewById<ImageView>(R.id.iv_trend).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.tv_trend).text = ""
            return
        }
        // With no previous data, the text turns grey, no icon is shown, and a no-data label for
        // the compared period is used.
        if (pre == 0L) {
            rootView.findViewById<TextView>(R.id.tv_trend).setTextColor(
                ContextCompat.getColor(context, R.color.label_secondary)
            )
            rootView.findViewById<ImageView>(R.id.iv_trend).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.tv_trend).text =
                if (dateType.isCurrent)
                    context.getString(dateType.getLabelIDs()[PeriodType.LABEL_6])
                else
                    context.getString(
                        dateType.getLabelIDs()[PeriodType.LABEL_7], dateType.getDiffLabel()
                    )
            return
        }
        val diff = curValue - preValue
        when {
            // An increase shows the subclass icon upright and tinted with primaryColor, with text
            // in the same colour.
            diff > 0 -> {
                val ivTrend = rootView.findViewById<ImageView>(R.id.iv_trend)
                ivTrend.visibility = View.VISIBLE
                ivTrend.setImageResource(trendIconRes)
                ivTrend.rotation = 0F
                ivTrend.imageTintList = Converters.convertColorToColorStateList(primaryColor)
                rootView.findViewById<TextView>(R.id.tv_trend).setTextColor(primaryColor)
                rootView.findViewById<TextView>(R.id.tv_trend).text =
                    if (dateType.isCurrent) {
                        context.getString(
                            dateType.getLabelIDs()[PeriodType.LABEL_0],
                            TimeFormats.durationText(context, diff)
                        )
                    } else {
                        context.getString(
                            dateType.getLabelIDs()[PeriodType.LABEL_3], dateType.getDiffLabel(),
                            TimeFormats.durationText(context, diff)
                        )
                    }
            }
            diff == 0L -> {
                rootView.findViewById<TextView>(R.id.tv_trend).setTextColor(
                    ContextCompat.getColor(context, R.color.label_secondary)
                )
                rootView.findViewById<ImageView>(R.id.iv_trend).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.tv_trend).text =
                    if (dateType.isCurrent) {
                        context.getString(dateType.getLabelIDs()[PeriodType.LABEL_1])
                    } else {
                        context.getString(
                            dateType.getLabelIDs()[PeriodType.LABEL_4], dateType.getDiffLabel()
                        )
                    }
            }
            // A decrease shows the shared up-arrow icon turned 180 degrees and tinted grey. The
            // amount is passed as -diff, so the text shows a positive duration.
            diff < 0 -> {
                rootView.findViewById<TextView>(R.id.tv_trend).setTextColor(
                    ContextCompat.getColor(context, R.color.label_secondary)
                )
                val ivTrend = rootView.findViewById<ImageView>(R.id.iv_trend)
                ivTrend.visibility = View.VISIBLE
                ivTrend.setImageResource(R.drawable.ic_arrow_up_circle_fill_secondary)
                ivTrend.rotation = 180F
                ivTrend.imageTintList = Converters.convertColorToColorStateList(
                    ContextCompat.getColor(context, R.color.label_secondary)
                )
                rootView.findViewById<TextView>(R.id.tv_trend).text =
                    if (dateType.isCurrent) {
                        context.getString(
                            dateType.getLabelIDs()[PeriodType.LABEL_2],
                            TimeFormats.durationText(context, -diff)
                        )
                    } else {
                        context.getString(
                            dateType.getLabelIDs()[PeriodType.LABEL_5], dateType.getDiffLabel(),
                            TimeFormats.durationText(context, -diff)
                        )
                    }
            }
        }
    }

    /**
     * This must run once before the card is shown, because it sets the presenter and the base time
     * that every later call depends on. It then registers for presenter callbacks and loads the
     * first data.
     */
    fun attachPresenter(presenter: BaseStatisticPresenter) {
        this.presenter = presenter
        dateType.setBaseTime(presenter.timestamp)
        startTime = dateType.startTime
        prevStart = dateType.prevStart
        endTime = dateType.endTime
        presenter.getListeners().add(this)
        refreshData()
    }

    /**
     * Describes the calendar range a card shows, in epoch milliseconds, with endTime one
     * millisecond before the next period starts. setBaseTime must run before movePrevious or
     * moveNext, because those step from the existing startTime, endTime and prevStart.
     */
    abstract class PeriodType(format: String, type: Int) {
        var prevStart: Long = 0
            private set
        var startTime: Long = 0
            private set
        var endTime: Long = 0
            private set
        var baseTime: Long = 0
            private set
        val format = format
        val type = type
        /**
         * Replaced on every range change, so its length follows the period, such as the number of
         * days in the shown month.
         */
        lateinit var itemList: List<Pair<Int, String>>
        abstract fun computeBase(): Long
        abstract fun getStartLabel(): String
        abstract fun getDiffLabel(): String
        abstract fun getLabelIndex(): Int
        abstract fun getLabelIDs(): Array<Int>
        abstract fun createItems(): List<Pair<Int, String>>

        // Steps the range back by one period
        fun movePrevious() {
            // Example for months: the new end is one millisecond before the old start, the old
            // prevStart becomes the start, and prevStart moves back one more month.
            endTime = startTime - 1L
            startTime = prevStart
            prevStart = minusPeriod(startTime)
            itemList = createItems()
            updateCurrent()
        }

        /**
         * computeBase reads baseTime, so baseTime has to be assigned first.
         */
        fun setBaseTime(baseTime: Long) {
            this.baseTime = baseTime
            startTime = computeBase()
            prevStart = minusPeriod(startTime)
            endTime = plusPeriod(startTime) - 1L
            itemList = createItems()
            updateCurrent()
        }

        /**
         * Starts true and is computed again after each range change.
         */
        var isCurrent = true
            private set
        fun updateCurrent() {
            isCurrent = endTime > System.currentTimeMillis()
        }

        /**
         * Adds one unit of the field returned by getLabelIndex on a fresh default Calendar; for
         * the week type, WEEK_OF_YEAR moves by seven days.
         */
        fun plusPeriod(time: Long): Long {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = time
            calendar.add(getLabelIndex(), 1)
            return calendar.timeInMillis
        }

        fun minusPeriod(time: Long): Long {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = time
            calendar.add(getLabelIndex(), -1)
            return calendar.timeInMillis
        }

        // Steps the range forward by one period
        fun moveNext() {
            // Mirrors movePrevious: the old start becomes prevStart and the new start is one
            // millisecond after the old end. The new end is one millisecond before the next
            // period starts, as in setBaseTime, so months of different lengths stay whole.
            prevStart = startTime
            startTime = endTime + 1L
            endTime = plusPeriod(startTime) - 1L
            itemList = createItems()
            updateCurrent()
        }


        companion object {
            /**
             * These are positions in the getLabelIDs arrays, in the order of the resources listed
             * there. 0 to 2 compare with the last period and 3 to 5 with a named period. 6 to 8
             * cover no data for the last, a named and the current period, and 9 and 10 are the
             * later and earlier variants.
             */
            val LABEL_10 = 10
            val LABEL_9 = 9
            val LABEL_8 = 8
            val LABEL_7 = 7
            val LABEL_6 = 6
            val LABEL_5 = 5
            val LABEL_4 = 4
            val LABEL_3 = 3
            val LABEL_2 = 2
            val LABEL_1 = 1
            val LABEL_0 = 0

            /**
             * Values stored in PeriodType.type.
             */
            val DAILY = 0
            val WEEKLY = 1
            val MONTHLY = 2
            val YEARLY = 3

            /**
             * A daily range that starts at baseTime's day after clearTimeOfDay, with no axis
             * items.
             */
            fun createDayType(): PeriodType =
                object : PeriodType("%d", DAILY) {
                    override fun computeBase(): Long {
                        // The return inside apply leaves computeBase itself with the adjusted
                        // calendar time.
                        Calendar.getInstance().apply {
                            timeInMillis = baseTime
                            clearTimeOfDay()
                            return timeInMillis
                        }
                    }

                    // The year prefix is added only when the start falls outside the current year.
                    override fun getStartLabel(): String {
                        val yearFormat = SimpleDateFormat("yyyy")
                        val currentYear = yearFormat.format(System.currentTimeMillis())
                        val startYear = yearFormat.format(startTime)
                        val dayFormat = SimpleDateFormat("MM/dd")
                        val startDay = dayFormat.format(startTime)
                        if (startYear == currentYear) {
                            return startDay
                        }
                        return "$startYear/$startDay"
                    }

                    override fun getDiffLabel(): String {
                        val yearFormat = SimpleDateFormat("yyyy")
                        val currentYear = yearFormat.format(System.currentTimeMillis())
                        val prevYear = yearFormat.format(prevStart)
                        val dayFormat = SimpleDateFormat("MM/dd")
                        val prevDay = dayFormat.format(prevStart)
                        if (prevYear == currentYear) {
                            return prevDay
                        }
                        return "$prevYear/$prevDay"
                    }

                    override fun getLabelIndex() = Calendar.DAY_OF_MONTH

                    override fun getLabelIDs(): Array<Int> = arrayOf(
                        R.string.label_more_than_yesterday,
                        R.string.label_same_with_yesterday,
                        R.string.label_less_than_yesterday,

                        R.string.label_more_than_someday,
                        R.string.label_same_with_someday,
                        R.string.label_less_than_someday,

                        R.string.label_no_data_yesterday,
                        R.string.label_no_data_someday,
                        R.string.label_no_data_today,

                        R.string.label_later_than_yesterday,
                        R.string.label_earlier_than_yesterday
                    )

                    override fun createItems(): List<Pair<Int, String>> = emptyList()
                }

            /**
             * A weekly range whose first day comes from TimeFormats.firstDayOfWeek, with seven
             * axis items.
             */
            fun createWeekType(context: Context): PeriodType = object : PeriodType("%d", WEEKLY) {
                override fun computeBase(): Long {
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = baseTime
                    calendar.firstDayOfWeek = TimeFormats.firstDayOfWeek(context)
                    // Setting DAY_OF_WEEK to the first day moves to that day within a week bounded
                    // by the firstDayOfWeek set just above, so this order of steps matters.
                    calendar.set(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek)
                    calendar.clearTimeOfDay()
                    return calendar.timeInMillis
                }

                override fun getStartLabel(): String {
                    val yearFormat = SimpleDateFormat("yyyy")
                    val currentYear = yearFormat.format(System.currentTimeMillis())
                    val startYear = yearFormat.format(startTime)
                    val dayFormat = SimpleDateFormat("MM/dd")

                    if (startYear == currentYear) {
                        return "${dayFormat.format(startTime)} ~ ${dayFormat.format(endTime)}"
                    }
                    return "$startYear/${dayFormat.format(startTime)} ~ $startYear/${dayFormat.format(
                        endTime
                    )}"
                }

                override fun getDiffLabel(): String {
                    // Takes the part of the start label before the range separator.
                    return getStartLabel().split(" ~ ")[0]
                }

                override fun getLabelIndex() = Calendar.WEEK_OF_YEAR
                override fun getLabelIDs(): Array<Int> = arrayOf(
                    R.string.label_more_than_lastweek,
                    R.string.label_same_with_lastweek,
                    R.string.label_less_than_lastweek,

                    R.string.label_more_than_someweek,
                    R.string.label_same_with_someweek,
                    R.string.label_less_than_someweek,

                    R.string.label_no_data_last_week,
                    R.string.label_no_data_some_week,
                    R.string.label_no_data_this_week,

                    R.string.label_later_than_lastweek,
                    R.string.label_earlier_than_lastweek
                )

                // Walks seven days in a row from startTime, pairing each day-of-month number with
                // a weekday abbreviation. getAxisData matches summary extraIds against these day
                // numbers.
                override fun createItems(): List<Pair<Int, String>> {
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = startTime
                    val values = context.resources.getStringArray(R.array.abbr_week_day)
                    val weekFirstDay = TimeFormats.firstDayOfWeek(context)
                    var idx = 0

                    val sideItems: MutableList<Pair<Int, String>> = mutableListOf()
                    for (i in 0..6) {
                        if (i != 0) {
                            calendar.add(Calendar.DAY_OF_MONTH, 1)
                        }
                        val day = calendar.get(Calendar.DAY_OF_MONTH)
                        // The day names start on Sunday; shift them when the week starts on Monday
                        if (weekFirstDay == Calendar.MONDAY) {
                            sideItems.add(Pair(day, values[(idx + 1) % 7]))
                        } else {
                            sideItems.add(Pair(day, values[idx]))
                        }
                        idx += 1
                    }
                    return sideItems
                }
            }

            /**
             * A monthly range starting on day 1. Its items cover every day but are labelled only
             * on day 1 and on multiples of 7.
             */
            fun createMonthType(): PeriodType = object : PeriodType("%d", MONTHLY) {
                override fun computeBase(): Long {
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = baseTime
                    calendar.set(Calendar.DAY_OF_MONTH, 1)
                    calendar.clearTimeOfDay()
                    return calendar.timeInMillis
                }

                override fun getStartLabel(): String {
                    val dayFormat = SimpleDateFormat("yyyy/MM")
                    return dayFormat.format(startTime)
                }

                override fun getDiffLabel(): String {
                    val dayFormat = SimpleDateFormat("yyyy/MM")
                    return dayFormat.format(prevStart)
                }

                override fun getLabelIndex() = Calendar.MONTH
                override fun getLabelIDs(): Array<Int> = arrayOf(
                    R.string.label_more_than_lastmonth,
                    R.string.label_same_with_lastmonth,
                    R.string.label_less_than_lastmonth,

                    R.string.label_more_than_somemonth,
                    R.string.label_same_with_somemonth,
                    R.string.label_less_than_somemonth,

                    R.string.label_no_data_last_month,
                    R.string.label_no_data_some_month,
                    R.string.label_no_data_this_month,

                    R.string.label_later_than_lastmonth,
                    R.string.label_earlier_than_lastmonth
                )

                override fun createItems(): List<Pair<Int, String>> {
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = startTime
                    val days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    // Example: a 30-day month labels 1, 7, 14, 21 and 28 and leaves the rest
                    // blank.
                    return (1..days).map { Pair(it, if (it == 1 || it % 7 == 0) "$it" else "") }
                }
            }

            /**
             * A yearly range starting on day 1 of the year, with twelve items keyed by month
             * number 1 to 12.
             */
            fun createYearType(): PeriodType = object : PeriodType("%m", YEARLY) {
                override fun computeBase(): Long {
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = baseTime
                    calendar.set(Calendar.DAY_OF_YEAR, 1)
                    calendar.clearTimeOfDay()
                    return calendar.timeInMillis
                }

                override fun getStartLabel(): String {
                    val dayFormat = SimpleDateFormat("yyyy")
                    return dayFormat.format(startTime)
                }

                override fun getDiffLabel(): String {
                    val dayFormat = SimpleDateFormat("yyyy")
                    return dayFormat.format(prevStart)
                }

                override fun getLabelIndex() = Calendar.YEAR
                override fun getLabelIDs(): Array<Int> = arrayOf(
                    R.string.label_more_than_lastyear,
                    R.string.label_same_with_lastyear,
                    R.string.label_less_than_lastyear,

                    R.string.label_more_than_someyear,
                    R.string.label_same_with_someyear,
                    R.string.label_less_than_someyear,

                    R.string.label_no_data_last_year,
                    R.string.label_no_data_some_year,
                    R.string.label_no_data_this_year,

                    R.string.label_later_than_lastyear,
                    R.string.label_earlier_than_lastyear
                )

                override fun createItems(): List<Pair<Int, String>> = (1..12).map { it to "$it" }
            }
        }
    }
}
