/*
 * Builds the sleep card on the dashboard, a summary chart card with bed-time and wake-time trend
 * charts, a score bar chart and a score detail row. Each view-model emission is filtered to
 * StatSummary records, which feed the y-axis, two line charts and the bar chart. On each data
 * change the card registers its five chart views as trend views and then fills the start-time,
 * end-time and score rows from `range`. In `range`, the first summary is shown as the current
 * value and the second is used for comparison.
 */
package io.moreless.tide3.dashboard.view.sleep

import android.content.Context
import android.text.format.DateFormat
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import app.time.TimeConfig
import app.dashboard.focus.SleepViewModel
import io.moreless.tide2.R
import io.moreless.tide2.chart.view.DataProviderBase.ChartItem
import io.moreless.tide2.download.TimeFormats
import io.moreless.tide2.observers.LiveDataObservers
import io.moreless.tide2.model.summary.StatSummary
import io.moreless.tide3.dashboard.view.DSActivity
import io.moreless.tide3.dashboard.view.chart.SummaryChartCard
import io.moreless.tide3.focus.focusscreen.ApplicationHolder
import java.text.SimpleDateFormat
import java.util.Date

class SleepCard(context: Context, viewModel: SleepViewModel, chartState: TimeConfig)
    : SummaryChartCard<Any, SleepViewModel>(DSActivity.typeSleep, context,
        viewModel, chartState) {

    override val cardHeight: Int = R.drawable.icon_dashboard_sleep
    override val title: String
        get() = ApplicationHolder.getApplication().getString(R.string.label_sleep_time)
    override val secondTitle: String
        get() = context.getString(R.string.label_sleep_time_avg_day)

    override val upIconRes = R.drawable.ic_arrow_up_circle_fill_indigo
    override val accentColor = ContextCompat.getColor(context, R.color.tide_indigo)
    override val summaryLabel: String
        get() = ApplicationHolder.getApplication().getString(R.string.label_sleep_total_time)

    protected override fun bindObservers() {
        super.bindObservers()
        // The card is only hosted by an AppCompatActivity.
        context as AppCompatActivity

        // Runs on every emission for this lifecycle owner, and rebuilds all three charts from the
        // same filtered list each time.
        LiveDataObservers.observe(viewModel.getViewModel(), context as LifecycleOwner, this) { records ->
            val caches = records.filterIsInstance<StatSummary>()
            bindYAxis(caches)


            // The selector supplies each point's value in epoch millis. The label lambda shifts it
            // by offsetMillis before formatting with timeFormat.
            val startTimeChar = buildChart(
                    caches, StartTimeSelector, {
                timeFormat.format(Date(it + offsetMillis)) })
            startTimeView.setChatView(startTimeChar)

            val endTimeChart = buildChart(caches,
                    EndTimeSelector, {
                timeFormat.format(Date(it + offsetMillis)) })
            endTimeView.setChatView(endTimeChart)
            // The bar-chart label wraps each value's text in the score-abbreviation string.
            bindBarChart(caches) { text -> context.getString(R.string.label_score_abbr, text.toString()) }
        }
    }

    private object StartTimeSelector : (StatSummary) -> Long {
        override fun invoke(p1: StatSummary): Long {
            return p1.time.time
        }
    }

    /**
     * Returns 0 for a summary whose count is zero or negative, so an empty period enters
     * formatDiffBetween as 0 rather than as its raw timestamp.
     */
    private object SafeStartTimeSelector : (StatSummary) -> Long {
        override fun invoke(p1: StatSummary): Long {
            return if (p1.count <= 0) 0L else p1.time.time
        }
    }

    private object EndTimeSelector : (StatSummary) -> Long {
        override fun invoke(p1: StatSummary): Long {
            return p1.endTime.time
        }

    }

    private object SafeEndTimeSelector : (StatSummary) -> Long {
        override fun invoke(p1: StatSummary): Long {
            return if (p1.count <= 0) 0L else p1.endTime.time
        }
    }

    // Twelve hours, added to every sleep timestamp before it is formatted.
    val offsetMillis = 12 * 60 * 60 * 1000L

    /**
     * Built once, when the card is constructed, from the pattern that TimeFormats returns for this
     * context.
     */
    val timeFormat: SimpleDateFormat = SimpleDateFormat(TimeFormats.timePattern(context))

    val startTimeView = createChartView()
    val endTimeView = createChartView()

    fun bindStartTime() {
        val show24HourView = DateFormat.is24HourFormat(context)
        // With no range there is nothing to show, so the row is left as it was.
        val range = this.range ?: return
        val first = range.first
        val second = range.second
        // The clock text and the AM/PM marker are separate fields. With the 12-hour setting the
        // pattern is "hh:mm" and "aa" fills the marker field. With 24-hour it is "HH:mm" and the
        // marker is empty. A Long passed to SimpleDateFormat.format is read as epoch millis.
        val item = ChartItem(
                cardHeight,
                context.getString(R.string.label_start_sleep_time),
                "",
                context.getString(R.string.label_avg_start_sleep_time),
                "",
                SimpleDateFormat(if (show24HourView) "HH:mm" else "hh:mm")
                        .format(first.time.time + offsetMillis),
                if (show24HourView) "" else SimpleDateFormat("aa")
                        .format(first.time.time + offsetMillis))
        // An empty current period still gets its clock text from first.time, but its subtitle
        // becomes "--".
        if (first.count <= 0) {
            item.subtitle = "--"
        }
        // The difference is converted to whole minutes by integer division. For example, 5,400,000
        // ms becomes 90 minutes, and 119,999 ms becomes 1.
        item.value = formatDiffBetween(first, second,
                SafeStartTimeSelector,
                { millis -> TimeFormats.formatDuration(context, millis / 1000 / 60) }, true)
        startTimeView.setData(item)
    }

    fun bindEndTime() {
        val show24HourView = DateFormat.is24HourFormat(context)
        val range = this.range ?: return
        val first = range.first
        val second = range.second
        val item = ChartItem(
                cardHeight,
                context.getString(R.string.label_end_sleep_time),
                "",
                context.getString(R.string.label_avg_end_sleep_time),
                "",
                SimpleDateFormat(if (show24HourView) "HH:mm" else "hh:mm")
                        .format(Date(first.endTime.time + offsetMillis)),
                if (show24HourView) "" else SimpleDateFormat("aa")
                        .format(first.endTime.time + offsetMillis))
        // Same rule as the start-time row: an empty current period shows "--".
        if (first.count <= 0) {
            item.subtitle = "--"
        }
        item.value = formatDiffBetween(first, second,
                SafeEndTimeSelector,
                { millis -> TimeFormats.formatDuration(context, millis / 1000 / 60) }, true)

        endTimeView.setData(item)
    }

    fun bindSleepScore() {
        val range = this.range ?: return
        // For the current period the title names this week, month or year. Any type other than
        // week or month falls to the year string. For other periods a single title is used.
        val titleRes = if (chartState.isCurrentPeriod) {
            when (chartState.type) {
                TimeConfig.Companion.typeWeek -> R.string.label_sleep_score_this_week
                TimeConfig.Companion.typeMonth -> R.string.label_sleep_score_this_month
                else -> R.string.label_sleep_score_this_year
            }
        } else {
            R.string.dashboard_sleep_score_some_title
        }

        val valueRes = if (chartState.isCurrentPeriod) {
            when (chartState.type) {
                TimeConfig.Companion.typeWeek -> R.string.label_sleep_score_last_week
                TimeConfig.Companion.typeMonth -> R.string.label_sleep_score_last_month
                else -> R.string.label_sleep_score_last_year
            }
        } else {
            R.string.dashboard_sleep_score_some_label
        }
        // The date pattern follows the period type. Weeks show month/day, months show year/month,
        // and anything else shows only the year.
        val format = when(chartState.type) {
            TimeConfig.Companion.typeWeek -> SimpleDateFormat("MM/dd")
            TimeConfig.Companion.typeMonth -> SimpleDateFormat("yyyy/MM")
            else -> SimpleDateFormat("yyyy")
        }
        val (first, second) = range
        // The score is truncated to an Int, so 78.9 is shown as "78".
        val item = ChartItem(
                cardHeight,
                context.getString(R.string.label_sleep_report_quality),
                "",
                context.getString(titleRes, format.format(chartState.startTimestamp)),
                "",
                first.score.toInt().toString(),
                context.getString(R.string.label_score_abbr, ""))
        // There are three outcomes. If the current period is empty, it shows the no-data label
        // with "--" and no unit. If only the previous period is empty, it shows the
        // previous-period no-data label. Otherwise it shows a comparison with the previous score.
        val value = if (first.count <= 0) {
            val label = chartState.getDateText(TimeConfig.Companion.labelNoDataCurrent, "")
            item.subtitle = "--"
            item.unit = ""
            label
        } else {
            if (second.count <= 0) {
                chartState.getDateText(TimeConfig.Companion.labelNoDataPrev, "")
            } else {
                val avgScore = context.getString(R.string.label_score_abbr, second.score.toInt().toString())
                // The current-period string takes only the score. The other string also takes the
                // previous period's date, formatted with the same pattern as the title.
                if (chartState.isCurrentPeriod) {
                    context.getString(valueRes, avgScore)
                } else {
                    context.getString(valueRes, format.format(chartState.preTimestamp), avgScore)
                }
            }
        }
        item.value = value
        detailChart.setData(item)
    }

    /**
     * The superclass runs first, then the five views are registered as trend views, and only then
     * are the detail rows bound. Each bind method reads `range` and returns early if it is null.
     */
    override fun onDataChanged() {
        super.onDataChanged()

        viewModel.getCardHeight()
        viewModel.shiftNext()
        addTrendViews(listOf(mainChart, sumChart, detailChart, startTimeView, endTimeView))

        bindStartTime()
        bindEndTime()
        bindSleepScore()
    }
}
