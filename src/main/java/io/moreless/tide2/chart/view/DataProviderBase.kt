/*
 * An abstract weekly/monthly/yearly statistics chart that fills a focus bar chart and several
 * trend cards from lists of StatSummary. Subclasses supply title, queryStatSummaries and
 * durationSource. The base class uses the query results as list data, and the same query also
 * feeds previous-period comparisons. All work is chained on Kovenant promises such as listTask,
 * chartListTask and summaryPair, and views are only touched inside successUi callbacks. The three
 * lazily created trend cards share one inflated content view, and addTrendViews places cards into
 * its trends container.
 */
package io.moreless.tide2.chart.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.chart.axis.AverageLineChart
import app.focus.chart.FocusBarChart
import io.moreless.tide2.R
import io.moreless.tide2.dashboard.view.BarListLayout
import io.moreless.tide2.dashboard.view.BarView
import io.moreless.tide2.dashboard.view.TrendCardView
import io.moreless.tide2.chart.view.BaseStatChart.PeriodType
import io.moreless.tide2.download.TideLog
import io.moreless.tide2.download.TimeFormats
import io.moreless.tide2.model.summary.StatSummary
import io.moreless.tide2.model.time.Duration
import io.moreless.tide2.util.dpToPx
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.combine.and
import nl.komponents.kovenant.functional.map
import nl.komponents.kovenant.task
import nl.komponents.kovenant.then
import nl.komponents.kovenant.ui.successUi
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

abstract class DataProviderBase constructor(context: Context,
                                            periodType: PeriodType,
                                            showFeedback: Boolean = false)
    : BaseStatChart<FocusBarChart, StatSummary>(context, FocusBarChart(context, showFeedback).apply { bottomLine = true }, periodType) {

    // Inflated once with no parent, and createChartView returns this same instance, so the base
    // class and addTrendViews both work on one view tree.
    private val contentView = LayoutInflater.from(context).inflate(R.layout.layout_data_list_wmy, null)
    // Card filled by showChartWithTitle with the average duration and a bar chart; refreshData
    // sets its data to null.
    val chartView2: TrendCardView by lazy {
        createTrendView()
    }
    // Card used by showDurationChart; its chart container is set to wrap content so the bar list
    // decides the height.
    val trendChartView by lazy {
        createTrendView().apply {
            val params = findViewById<FrameLayout>(R.id.fl_trend_chart_container).layoutParams
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT
            findViewById<FrameLayout>(R.id.fl_trend_chart_container).layoutParams = params
        }
    }

    // Card that receives the score axis built in showPeriodChart.
    val summaryView: TrendCardView by lazy {
        createTrendView()
    }

    private val tag = "DataProviderWMY"

    abstract val title: String

    // Every call here passes dateType.format as tz; the range comes from either dateType's bounds
    // or the chart's startTime/endTime.
    abstract fun queryStatSummaries(start: Long, end: Long, tz: String): List<StatSummary>

    override fun onTitleChanged(title: String) {
        super.onTitleChanged(title)
    }

    // Sums every field and then divides. Example: scores 80 and 60, counts 2 and 0, start times
    // 1000 and 3000 give count 2, start Date(2000) and score 70. The unnamed Int argument is
    // always -1 when the list is non-empty.
    override fun computeSummary(data: List<@JvmWildcard StatSummary>): StatSummary {
        if (data.size <= 0) return StatSummary("", Date(0), Date(0), Duration(0L), 0, 0, 0f)

        var score = 0f
        var count = 0
        var times: Long = 0
        var endTime: Long = 0
        var duration: Long = 0

        data.forEach {
            duration += it.duration.timeMillis
            score += it.score
            count += it.count
            times += it.time.time
            endTime += it.endTime.time
        }
        // Start and end times are averaged over the summed count, not over the number of items,
        // while the score is averaged over items. A list whose counts add up to zero gets zeroed
        // start and end times.
        if (count == 0) return StatSummary("", Date(0), Date(0), Duration(duration), count, -1, score / data.size)
        return StatSummary("", Date(times / count.toLong()), Date(endTime / count.toLong()), Duration(duration), count, -1, score / data.size)
    }


    // Maps each summary's score to a Long and builds an axis with the bounds 100 and 0, labelling
    // points through dataName.
    protected open fun showPeriodChart(dataName: (Long) -> String) {
        listTask.successUi {
            val bData = getAxisBetweenMinMax(it, { statsSummary: StatSummary ->
                statsSummary.score.toLong()
            }, dataName, 100, 0)
            summaryView.chatView = bData
        }
    }

    // One ChartItem shared by showChartWithTitle, which mutates it in place and reassigns it to
    // chartView2 after each update.
    val placeholderData = ChartItem(entryCount, "", "", title, "", "", "%", 0)

    protected open fun showChartWithTitle(mTitle: Int) {
        placeholderData.title = context.getString(mTitle)
        chartView2.data = placeholderData

        // The current list's average minutes, and the previous period (prevStart up to startTime)
        // queried in a background task and averaged the same way.
        val durationTask = listTask.map { averageMinutes(it) }
        val preTask = task { queryStatSummaries(dateType.prevStart, dateType.startTime, dateType.format) }
                .map { averageMinutes(it) }

        (durationTask and preTask)
                .successUi {
                    // Both values are average minutes; now is truncated to Int for the
                    // abbreviation and the count, and the pair is passed to getDiffStr for the
                    // comparison text.
                    val (now, prev) = it
                    val minutes = now.toInt()
                    this.setMinsAbbr(minutes)
                    placeholderData.count = minutes
                    placeholderData.value = getDiffStr(now, prev, { mills ->
                        TimeFormats.formatDuration(context, mills)
                    })
                    chartView2.data = placeholderData
                }

        // Runs independently of the comparison above. The hint is the longest duration in minutes,
        // for example 5,400,000 ms / 1000 / 60 = 90; the max is non-null because of the emptiness
        // check.
        listTask.successUi {
            if (it.isNotEmpty()) {
                chartView2.data?.apply {
                    val maxMills = it.map { it.duration.timeMillis }.maxOrNull()!!
                    hint = TimeFormats.formatDuration(context, maxMills / 1000 / 60)
                }
            }
            // The selector gives raw milliseconds; createChart divides by the maximum, so only the
            // ratios matter.
            chartView2.setChatView(createChart(it) { it.duration.timeMillis })
        }
    }

    // Shows current-period minutes with a diff against the previous period, then a three-bar
    // comparison that includes durationSource.
    protected open fun showDurationChart(mTitle: Int) {
        summaryPair.successUi { (current, previous) ->
            val mins = current.duration.convert(TimeUnit.MINUTES).toInt()
            val mData = ChartItem(entryCount, context.getString(mTitle), "", "", "", "", "", mins)
            mData.apply {
                value = getDiffStr(current, previous, { it.duration.convert(TimeUnit.MINUTES) }, { minutes ->
                    TimeFormats.formatDuration(context, minutes)
                })
            }
            trendChartView.data = mData
            // Hide extra tip
            trendChartView.findViewById<TextView>(R.id.tv_tip_right).visibility = View.GONE
        }

        // Minutes of the current period, the previous period and the duration source
        (summaryPair.then { (current, previous) ->
            arrayListOf(current.duration.convert(TimeUnit.MINUTES), previous.duration.convert(TimeUnit.MINUTES))
        } and durationSource).then { (data, duration) ->
            data.add(duration.convert(TimeUnit.MINUTES))
            data
        }.successUi { data ->
            var maxDuration = data.maxOrNull()
            // When all three values are zero the divisor becomes 1, so every bar is 0 instead of
            // NaN.
            if (maxDuration == null || maxDuration <= 0L) {
                maxDuration = 1L
            }
            // Bar 0 is this period, bar 1 is the previous period labelled "last", and bar 2 is
            // durationSource's minutes labelled with the formatted date of
            // dateType.minusPeriod(startTime). Other period types get empty labels.
            val (title, last, prev) = when (dateType.type) {
                PeriodType.WEEKLY -> Triple(context.getString(R.string.label_this_week),
                        context.getString(R.string.label_last_week),
                        SimpleDateFormat("MM/dd").format(dateType.minusPeriod(startTime)))
                PeriodType.MONTHLY -> Triple(context.getString(R.string.label_this_month),
                        context.getString(R.string.label_last_month),
                        SimpleDateFormat("yyyy/MM").format(dateType.minusPeriod(startTime)))
                PeriodType.YEARLY -> Triple(context.getString(R.string.label_this_year),
                        context.getString(R.string.label_last_year),
                        SimpleDateFormat("yyyy").format(dateType.minusPeriod(startTime)))
                else -> Triple("", "", "")
            }
            // Hidden by default; the posted block below shows it again only when the first bar's
            // title overflows.
            trendChartView.findViewById<TextView>(R.id.tv_sum_text).visibility = View.GONE
            val barList = listOf(
                    BarListLayout.BarItem(data[0].toFloat() / maxDuration, title, "", primaryColor),
                    BarListLayout.BarItem(data[1].toFloat() / maxDuration, last, TimeFormats.formatMinutes(context, data[1].toInt())),
                    BarListLayout.BarItem(data[2].toFloat() / maxDuration, prev, TimeFormats.formatMinutes(context, data[2].toInt()))
            )
            val barListLayout = BarListLayout(barList, context)
            trendChartView.chatView = barListLayout

            (barListLayout.getChildAt(0) as BarView).apply {
                // Posting defers the check until after layout, so isTitleOverflow measures the bar
                // as drawn.
                post {
                    if (isTitleOverflow()) {
                        hideTitle = true
                        trendChartView.findViewById<TextView>(R.id.tv_sum_text).apply {
                            text = title
                            visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    // Integer division truncates: durations of 10 and 15 minutes give 12. An empty list gives 0.
    open fun averageMinutes(it: List<StatSummary>): Long = if (it.isNotEmpty()) {
        it.map { it.duration.convert(TimeUnit.MINUTES) }.sum() / it.size
    } else {
        0L
    }

    // The container is cleared first, so repeated calls do not stack cards. Every card except the
    // last gets a 24dp bottom margin.
    protected fun addTrendViews(views: List<TrendCardView>) {
        val containerView = createChartView().findViewById<LinearLayout>(R.id.ll_trends_container)
        containerView.removeAllViews()
        views.forEachIndexed { i, cardView ->
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            if (i != views.size - 1) {
                params.bottomMargin = dpToPx(context, 24f).toInt()
            }
            containerView.addView(cardView, params)
        }
    }

    // Queried afresh on every read, using dateType's period bounds.
    override val chartListData: List<StatSummary>
        get() = queryStatSummaries(dateType.startTime, dateType.endTime, dateType.format)

    // Queried afresh on every read, using the chart's own startTime and endTime.
    override val listData: List<StatSummary>
        get() = queryStatSummaries(startTime, endTime, dateType.format)

    abstract val durationSource: Promise<Duration, Exception>

    // chartView2's data is cleared before the base refresh. The bar colour and the secondary title
    // are set after it.
    override fun refreshData() {
        TideLog.instance.debug(tag, "onAttach: ")
        chartView2.data = null
        super.refreshData()
        (chartView as FocusBarChart).primeColor = primaryColor
        rootView.findViewById<TextView>(R.id.tv_title_second).text = title
    }

    // Each bar is its minutes as a fraction of maxDuration; with the 180-minute scale from
    // createDurationTask, 90 minutes gives 0.5.
    open fun updateXAxis(data: List<StatSummary>, maxDuration: Long) {
        (chartView as FocusBarChart).xAxisData = getAxisData(data) {
            it.duration.convert(TimeUnit.MINUTES).toFloat() / maxDuration
        }
    }

    override fun initChartTasks() {
        super.initChartTasks()
    }

    // Compares the current average minutes with the previous period's. The same two values are
    // passed as both pairs of updateTrend arguments.
    override fun updateNavigation() {
        super.updateNavigation()

        val current = chartListTask.map { averageMinutes(it) }
        val previous = task { queryStatSummaries(dateType.prevStart, dateType.startTime, dateType.format) }
                .map { averageMinutes(it) }

        (current and previous).successUi {
            val (today, last) = it
            setMinsAbbr(today.toInt())
            updateTrend(today, last, today, last)
        }

        val listAndMaxTask = chartListTask and createDurationTask()
        listAndMaxTask
                .successUi {
                    val (data, maxDuration) = it
                    (chartView as FocusBarChart).apply {
                        // The labels run from 0 to max in steps of max/3, giving four labels: 180
                        // gives 0, 60, 120 and 180. The zero label takes the hour abbreviation
                        // when the step is at least 60, otherwise the minute one.
                        // createDurationTask never yields less than 60, so the step is never 0.
                        yAxisTextArr= (0..maxDuration)
                                .step(maxDuration/3)
                                .map { if (it == 0L){"0${if(maxDuration/3>=60) this@DataProviderBase.context.getString(R.string.label_hour_abbr) else this@DataProviderBase.context.getString(R.string.label_min_abbr)}" } else { TimeFormats.formatDuration(this@DataProviderBase.context, it) } }
                                .toTypedArray()
                    }
                    updateXAxis(data, maxDuration)
                }
        // A failure is only logged, and the axes keep their previous state.
        listAndMaxTask.fail {
            TideLog.instance.debug(tag, " update chart view failed:" + it + " ")
        }
    }

    override fun createChartView(): View = contentView

    // Each call builds a new card with its title tinted in primaryColor.
    fun createTrendView(): TrendCardView {
        val trend = TrendCardView(context)
        trend.findViewById<TextView>(R.id.tv_title).setTextColor(primaryColor)
        return trend
    }


    // Bars use the chart's second colour, the average line uses primaryColor, and bars are 8dp
    // wide.
    private fun createBarChart(): AverageLineChart {
        val barChart = AverageLineChart(context)
        barChart.primeColor = barChart.secondColor
        barChart.averageLineColor = primaryColor
        barChart.barWidth = dpToPx(context, 8f)
        return barChart
    }


    // Bars and the average line are scaled to the largest value. Example: [30, 60, 90] gives bars
    // 0.33, 0.67 and 1 with averageHeight 0.67. An all-zero list uses 1 as the divisor, and an
    // empty list only sets showNoData.
    protected fun createChart(data: List<StatSummary>, durationSelector: (StatSummary) -> Long): View {
        val barChart = createBarChart()
        val maxValue = if (data.isNotEmpty()) {
            val longData = data.map { durationSelector(it) }
            val maxDuration = longData.maxOrNull()!!.takeIf { it > 0 } ?: 1L
            barChart.averageHeight = (longData.sum() / data.size).toFloat() / maxDuration
            maxDuration
        } else {
            1L
        }
        barChart.xAxisData = getAxisData(data) {
            durationSelector(it).toFloat() / maxValue
        }
        barChart.showDashTop = true
        barChart.showNoData = data.isEmpty()

        return barChart
    }

    // Longest duration in minutes: one hour at least, above that rounded up to whole 3-hour steps
    fun createDurationTask(): Promise<Long, Exception> = chartListTask.then { list ->
        (list.map { it.duration.convert(TimeUnit.MINUTES) }.maxOrNull() ?: 0L).let {
            // Examples: 0 or 60 gives 60, 61 gives 180, 180 gives 180, and 200 gives 360.
            when {
                it <= 60 -> 60L
                else -> (it / 180 + if ((it % 180) > 0) 1 else 0) * 180
            }

        }
    }


    // Mutable holder for a card's texts; count defaults to -1.
    class ChartItem(entryCount: Int,
                    var title: String,
                    var value: String,
                    val description: String,
                    var hint: String,
                    var subtitle: String,
                    var unit: String,
                    var count: Int = -1)

}
