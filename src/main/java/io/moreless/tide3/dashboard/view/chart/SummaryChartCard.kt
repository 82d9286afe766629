/*
 * Renders a focus dashboard card that pairs a bar chart with three trend panels: a main duration
 * chart, a totals summary and a detail score chart. Two view-model streams drive it. The
 * shift-previous stream stores a minute count and rebuilds the summary. The other stream delivers
 * a triple of summaries and two totals, which fill the main chart and trend figures. The summary
 * compares the current range, the previous range and that stored minute count as proportional
 * bars. It also reruns whenever the base card reports a data change.
 */
package io.moreless.tide3.dashboard.view.chart

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.time.TimeConfig
import app.focus.chart.FocusBarChart
import app.dashboard.focus.DSViewModel
import io.moreless.tide2.R
import io.moreless.tide2.chart.view.DataProviderBase
import io.moreless.tide2.dashboard.view.BarListLayout
import io.moreless.tide2.dashboard.view.BarView
import io.moreless.tide2.dashboard.view.TrendCardView
import io.moreless.tide2.download.TimeFormats
import io.moreless.tide2.model.summary.StatSummary
import io.moreless.tide2.util.dpToPx
import io.moreless.tide2.observers.LiveDataObservers
import io.moreless.tide3.dashboard.view.DSActivity
import kotlin.Triple
import app.chart.axis.AverageLineChart
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

/**
 * Base for summary cards; the bar chart passed to ChartCard switches to its sleep variant only
 * when viewType equals DSActivity.TYPE_SLEEP.
 */
abstract class SummaryChartCard<D : Any, VM : DSViewModel<D>>(
    viewType: Int,
    context: Context,
    viewModel: VM,
    timeConfig: TimeConfig
) : ChartCard<FocusBarChart, VM>(
    context,
    viewModel,
    FocusBarChart(context, viewType == DSActivity.TYPE_SLEEP).apply {
        bottomLine = true
    },
    timeConfig
) {

    // Title given to the shared chart item each time bindTimeRange runs.
    abstract val title: String
    // Shown in the second-title view and used to seed the shared chart item.
    abstract val secondTitle: String
    // Label of the summary panel's chart item built in bindSelectedRange.
    abstract val summaryLabel: String

    // Inflated without a parent, so the root's XML layout params only take effect once the view is
    // attached somewhere.
    override val cardView: View =
        LayoutInflater.from(context).inflate(R.layout.layout_data_list_wmy, null)

    init {
        rootView.findViewById<TextView>(R.id.tv_title_second).text = secondTitle
    }

    val mainChart by lazy { createChartView() }
    // Its trend container is switched to wrap_content so the panel grows with the bar list built
    // in bindTotalsSummary.
    val sumChart by lazy {
        createChartView().apply {
            this.findViewById<FrameLayout>(R.id.fl_trend_chart_container).layoutParams =
                this.findViewById<FrameLayout>(R.id.fl_trend_chart_container).layoutParams.apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
        }
    }

    val detailChart by lazy { createChartView() }

    // Bar style used by buildBarChart: bars in the second colour 8dp wide, with the average line
    // in the accent colour.
    private fun createBarChartStyle(): AverageLineChart {
        return AverageLineChart(context).apply {
            primeColor = secondColor
            averageLineColor = accentColor
            barWidth = this@SummaryChartCard.context.dpToPx(8f)
        }
    }

    // Minute count held for the third summary bar; it stays 0 until the shift-previous observer
    // delivers a value.
    private var selectedDuration = 0L

    // Expects at least three values: current, previous and earlier totals in minutes. Each bar is
    // scaled by the largest value, so [90, 120, 60] gives 0.75, 1.0 and 0.5. If no value is
    // positive, 1 is the divisor and every bar stays at or below 0.
    private fun bindTotalsSummary(trendValues: ArrayList<Long>) {
        val max = trendValues.maxOrNull()?.takeIf { it > 0 } ?: 1L

        val todayStr: String
        val lastStr: String
        val beforeStr: String
        val df: SimpleDateFormat
        // Week, month and year use patterns MM/dd, yyyy/MM and yyyy. The current period gets
        // "this"/"last" labels, while past periods show their formatted start dates. Any other
        // type leaves all three labels empty.
        when (chartState.type) {
            TimeConfig.Companion.typeWeek -> {
                df = SimpleDateFormat("MM/dd")
                todayStr = if (chartState.isCurrentPeriod)
                    context.getString(R.string.label_this_week)
                else df.format(chartState.startTimestamp)
                lastStr = if (chartState.isCurrentPeriod)
                    context.getString(R.string.label_last_week)
                else df.format(chartState.preTimestamp)
                beforeStr = df.format(chartState.getPreviousStart(chartState.preTimestamp))
            }

            TimeConfig.Companion.typeMonth -> {
                df = SimpleDateFormat("yyyy/MM")
                todayStr = if (chartState.isCurrentPeriod)
                    context.getString(R.string.label_this_month)
                else df.format(chartState.startTimestamp)
                lastStr = if (chartState.isCurrentPeriod)
                    context.getString(R.string.label_last_month)
                else df.format(chartState.preTimestamp)
                beforeStr = df.format(chartState.getPreviousStart(chartState.preTimestamp))
            }

            TimeConfig.Companion.typeYear -> {
                df = SimpleDateFormat("yyyy")
                todayStr = if (chartState.isCurrentPeriod)
                    context.getString(R.string.label_this_year)
                else df.format(chartState.startTimestamp)
                lastStr = if (chartState.isCurrentPeriod)
                    context.getString(R.string.label_last_year)
                else df.format(chartState.preTimestamp)
                beforeStr = df.format(chartState.getPreviousStart(chartState.preTimestamp))
            }

            else -> {
                todayStr = ""
                lastStr = ""
                beforeStr = ""
            }
        }

        // Hidden before each rebuild so a title moved there by an earlier pass does not linger.
        sumChart.findViewById<TextView>(R.id.tv_sum_text).visibility = View.GONE
        val progressData = listOf(
            BarListLayout.BarItem(
                (trendValues[0].toFloat() / max),
                "$todayStr",
                "",
                accentColor
            ),
            BarListLayout.BarItem(
                trendValues[1].toFloat() / max,
                "$lastStr",
                TimeFormats.formatMinutes(context, trendValues[1].toInt())
            ),
            BarListLayout.BarItem(
                trendValues[2].toFloat() / max,
                "$beforeStr",
                TimeFormats.formatMinutes(context, trendValues[2].toInt())
            )
        )
        val chatView = BarListLayout(progressData, context)
        sumChart.chatView = chatView
        (chatView.getChildAt(0) as BarView).run {
            // Posted so the overflow check runs after the bar has been laid out and measured.
            post {
                // The first bar's title does not fit, so it is shown in the summary text instead.
                if (this.isTitleOverflow) {
                    this.hideTitle = true
                    sumChart.findViewById<TextView>(R.id.tv_sum_text).text = this.title
                    sumChart.findViewById<TextView>(R.id.tv_sum_text).visibility = View.VISIBLE
                }
            }
        }
    }

    // Resets the chart's prime colour after the base update so the accent colour is the one
    // applied last.
    override fun updateDateBar() {
        super.updateDateBar()
        chartView.primeColor = accentColor
    }

    // One item shared across updates; bindTimeRange mutates its fields in place rather than
    // building a new one.
    private val chartData = DataProviderBase.ChartItem(cardHeight, "", "", secondTitle, "", "", "%", 0)

    fun createChartView(): TrendCardView {
        return TrendCardView(context).also {
            it.findViewById<TextView>(R.id.tv_title).setTextColor(accentColor)
        }
    }

    // Takes the largest duration in minutes, or 0 when the list is empty. Anything up to 60 gives
    // 60; larger values round up to a multiple of 180. For example, 61 gives 180, 180 stays 180,
    // and 200 gives 360.
    fun computeRoundedMaxMinutes(summaries: List<StatSummary>): Long {
        val minutes = summaries
            .map { it.duration.convert(TimeUnit.MINUTES) }
            .let { list -> list.maxOrNull() ?: 0L }

        // At least one hour, otherwise rounded up to whole three-hour steps.
        return if (minutes <= 60) 60
        else ((minutes / 180) + (if (minutes % 180 > 0) 1 else 0)) * 180
    }

    // Bar heights are each value divided by the largest value, with 1 as the divisor when the list
    // is empty or no value is positive.
    protected fun buildBarChart(
        summaries: List<StatSummary>,
        valueSelector: (StatSummary) -> Long
    ): View {
        val chartStyle = createBarChartStyle()

        val maxValue = if (summaries.isNotEmpty()) {
            val values = summaries.map(valueSelector)
            val max = values.max()!!.takeIf { it > 0 } ?: 1L

            // The mean uses integer division before scaling: values 30, 60 and 90 give 180/3 = 60,
            // then 60/90 ≈ 0.67.
            chartStyle.averageHeight =
                (values.sum() / summaries.size).toFloat() / max
            max
        } else {
            1L
        }

        chartStyle.xAxisData = buildAxisEntries(summaries) { summary ->
            val value = valueSelector(summary)
            value.toFloat() / maxValue
        }
        chartStyle.showDashTop = true
        chartStyle.showNoData = summaries.isEmpty()
        return chartStyle
    }

    // Reads the triple as summaries, a current total and a comparison total; count and the
    // formatted difference come from the two totals.
    protected open fun bindTimeRange(timeRange: Triple<List<StatSummary>, Long, Long>) {
        this.chartData.run {
            title = this@SummaryChartCard.title
            count = timeRange.second.toInt()
            value = formatDiff(timeRange.second, timeRange.third) {
                TimeFormats.formatDuration(context, it)
            }
            val summaries = timeRange.first
            // Hint is the longest single duration converted from milliseconds to whole minutes, or
            // empty when there are no summaries.
            hint = if (summaries.isEmpty()) ""
            else TimeFormats.formatDuration(
                context, summaries.map { it.duration.timeMillis }.max()!! / 1000 / 60
            )
        }
        this.mainChart.data = chartData
        this.mainChart.chatView = buildBarChart(timeRange.first) { it.duration.timeMillis }
    }

    // Charts each summary's score, with the caller's formatter, in the detail panel.
    protected open fun bindBarChart(summaries: List<StatSummary>, formatter: (Long) -> String) {
        this.detailChart.chatView = buildChart(summaries, {
            it.score.toLong()
        }, formatter, 100, 0)
    }

    // Does nothing while range is null; otherwise the summary item counts the current range in
    // minutes, and its value is the formatted minute difference from the previous range.
    protected fun bindSelectedRange() {
        this.range?.also { (curr, pre) ->
            this.sumChart.run {
                this.data = DataProviderBase.ChartItem(
                    cardHeight,
                    summaryLabel,
                    "",
                    "",
                    "",
                    "",
                    "",
                    curr.duration.convert(TimeUnit.MINUTES).toInt()
                ).also {
                    it.value =
                        formatDiffBetween(curr, pre, { s -> s.duration.convert(TimeUnit.MINUTES) }) {
                            TimeFormats.formatDuration(this@SummaryChartCard.context, it)
                        }
                }
                findViewById<TextView>(R.id.tv_tip_right).visibility = View.GONE
            }

            // The third bar uses selectedDuration, so it only reflects the shift-previous stream
            // after that stream has emitted.
            bindTotalsSummary(
                arrayListOf(
                    curr.duration.convert(TimeUnit.MINUTES),
                    pre.duration.convert(TimeUnit.MINUTES),
                    selectedDuration
                )
            )
        }
    }

    // Replaces the container's children. Each view gets match_parent width and wrap_content
    // height, with a 24dp gap below every view except the last.
    protected fun addTrendViews(trendViews: List<TrendCardView>) {
        cardView.findViewById<LinearLayout>(R.id.ll_trends_container)
            .apply {
                this.removeAllViews()
                trendViews.forEachIndexed { index, v ->
                    this.addView(v, LinearLayout.LayoutParams(-1, -2).apply {
                        if (index != trendViews.size - 1) bottomMargin =
                            this@SummaryChartCard.context.dpToPx(24f).toInt()
                    })
                }
            }
    }

    // The rounded maximum is always 60 or a multiple of 180, so maxValue / 3 divides exactly and
    // gives four labels. For 360 the labels are 0, 120, 240 and 360; for 60 they are 0, 20, 40 and
    // 60.
    protected fun bindYAxis(summaries: List<StatSummary>) {
        val maxValue = computeRoundedMaxMinutes(summaries)
        chartView.yAxisTextArr = (0..maxValue step maxValue / 3).map {
            // The zero label carries the hour abbreviation when the step is at least 60 minutes,
            // and the minute abbreviation otherwise.
            if (it == 0L) "${it}${context.getString(if (maxValue / 3 >= 60) R.string.label_hour_abbr else R.string.label_min_abbr)}"
            else TimeFormats.formatDuration(context, it)
        }.toTypedArray()

        this.chartView.xAxisData = buildAxisEntries(summaries) { summary ->
            summary.duration.convert(TimeUnit.MINUTES).toFloat() / maxValue
        }
    }

    fun setSelectedDuration(duration: Long) {
        selectedDuration = duration
    }

    // The context must be an AppCompatActivity, which serves as the lifecycle owner for both
    // observers; any other context fails the cast.
    override fun bindObservers() {
        super.bindObservers()
        (context as AppCompatActivity).run {
            // Stores the minute count before rebuilding, since bindSelectedRange reads it for the
            // third bar.
            LiveDataObservers.observe(viewModel.getShiftPrevious(), this, this@SummaryChartCard) {
                setSelectedDuration(it.convert(TimeUnit.MINUTES))
                bindSelectedRange()
            }
            LiveDataObservers.observe(viewModel.getAccentColor(), this, this@SummaryChartCard) { timeRange ->
                bindTimeRange(timeRange)

                setMinsAbbr2(timeRange.second.toInt())
                updateTrend(
                    timeRange.second,
                    timeRange.third,
                    timeRange.second,
                    timeRange.third
                )
            }
        }
    }

    // Rebuilds the summary after the base card handles the change, so it reflects the current
    // range.
    override fun onDataChanged() {
        super.onDataChanged()
        bindSelectedRange()
    }

}
