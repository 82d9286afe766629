/*
 * Builds the sleep card of a statistics view: it loads sleep records and sleep-stage rows from the
 * database, turns them into summaries, and fills four summary cards and a stage chart. The base
 * view provides the time bounds (preStart, curStart, anchorTime, dateType) and the summaryPair and
 * rectChartListData promises; this class supplies the queries and computeSummary behind them.
 * refreshData binds the duration, score, bedtime and wake-time cards from the current and previous
 * summaries. updateNavigation waits for stages and records together, then draws one bar per stage,
 * or grey placeholder bars with a message when there are no stages.
 */
package io.moreless.tide2.sleep

import android.content.Context
import android.text.format.DateUtils
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import io.moreless.tide2.R
import io.moreless.tide2.activity.DataStatisticActivity
import io.moreless.tide2.chart.RectChart
import io.moreless.tide2.chart.view.DayDataListView
import io.moreless.tide2.dashboard.StatisticQuery
import io.moreless.tide2.download.TimeFormats
import io.moreless.tide2.model.SleepRecord
import io.moreless.tide2.model.SleepStageRecord
import io.moreless.tide2.model.Stage
import io.moreless.tide2.model.showOptimizePage
import io.moreless.tide2.model.summary.StatSummary
import io.moreless.tide2.model.time.Duration
import io.moreless.tide2.util.clearTimeOfDay
import io.moreless.tide2.helper.SleepScoreCalculator
import io.moreless.tide3.base.view.setVisibleIf
import io.moreless.tide3.explore.WebviewActivity
import kotlin.collections.first
import kotlin.collections.last
import nl.komponents.kovenant.task
import nl.komponents.kovenant.combine.combine
import nl.komponents.kovenant.ui.successUi
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Hands the sleep statistic type and a new RectChart to the base view. The overrides below only
 * feed data and styling to that base.
 */
class SleepCard(
    context: Context
) : DayDataListView<SleepRecord, StatisticQuery>(
    DataStatisticActivity.sleepType(),
    context,
    RectChart(context)
) {
    /**
     * Resolved once from the context at construction; primaryColor returns this value on every
     * read.
     */
    private var accentColor = ContextCompat.getColor(context, R.color.tide_indigo)
    override val primaryColor: Int
        get() = accentColor
    override val trendIconRes: Int
        get() = R.drawable.ic_arrow_up_circle_fill_indigo
    override val titleResId: Int
        get() = R.string.label_sleep_time_this_day
    override val altTitleResId: Int
        get() = R.string.label_sleep_time_today
    /**
     * Holds a drawable resource id. refreshData passes it as the first argument of every
     * SummaryCardData it builds.
     */
    override val entryCount: Int
        get() = R.drawable.icon_dashboard_sleep
    /**
     * Together with startMillis this spans ten hours, from 2 hours before preStart to 8 hours
     * after it.
     */
    override val endMillis: Long
        get() = preStart + TimeUnit.HOURS.toMillis(8)
    override val startMillis: Long
        get() = preStart - TimeUnit.HOURS.toMillis(2)

    /**
     * The day start's remainder within a UTC day, plus 12 hours. Example: a remainder of 16 h
     * gives 28 h. A time whose UTC time of day is 15:00 then maps to (15 h − 4 h) = 11 h after the
     * wrap point in refreshData, so bedtimes on either side of midnight land close together.
     */
    val noonOffsetMillis = dateType.startTime % DateUtils.DAY_IN_MILLIS +
            TimeUnit.HOURS.toMillis(12)

    /**
     * Records from preStart up to anchorTime feed the list. The chart instead reads the whole
     * dateType range below.
     */
    override val listData: List<SleepRecord>
        get() = database.sleepRecordDao().getRecords(preStart, anchorTime)
    override val chartListData: List<SleepRecord>
        get() = database.sleepRecordDao().getRecords(dateType.startTime,
            dateType.endTime)
    /**
     * Summary of the period before the charted one, from prevStart to startTime. A null result
     * becomes StatSummary.Empty(), so callers never receive null.
     */
    override val preChartSummary: StatSummary
        get() = database.sleepRecordDao()
            .getSummary(
                dateType.prevStart,
                dateType.startTime,
                noonOffsetMillis
            ) ?: StatSummary.Empty()
    /**
     * Summary from curStart to preStart, paired with the same noon offset used for the chart
     * summary.
     */
    override val preSummary: StatSummary
        get() = database.sleepRecordDao()
            .getSummary(curStart, preStart, noonOffsetMillis) ?: StatSummary.Empty()

    /**
     * Folds records into one summary: summed duration, record count, earliest start, latest end
     * and mean score.
     */
    override fun computeSummary(records: List<SleepRecord>): StatSummary {
        var startMillis = 0L
        var endMillis = 0L
        var totalDuration = 0L
        var totalCount = 0
        var totalScore = 0F

        // Only records whose type is "sleep" count. A list holding only other types therefore
        // yields Empty().
        records.filter { it.type == "sleep" }
            .forEach { sleepRecord ->
                totalDuration += SleepScoreCalculator.getRecordDuration(sleepRecord).timeMillis
                totalCount++
                totalScore += sleepRecord.totalScore

                // Zero marks a bound that is not yet set, so the first counted record seeds both
                // bounds and later records can only widen them.
                if (sleepRecord.startTime.time < startMillis || startMillis == 0L) {
                    startMillis = sleepRecord.startTime.time
                }
                if (sleepRecord.endTime.time > endMillis || endMillis == 0L) {
                    endMillis = sleepRecord.endTime.time
                }
            }
        // Example: two records scored 80 and 90, lasting 7 h and 1 h, give count 2, duration 8 h
        // and score 85.
        if (totalCount > 0) {
            return StatSummary(
                "", Date(startMillis), Date(endMillis),
                Duration(totalDuration), totalCount, -1, totalScore / totalCount
            )
        } else {
            return StatSummary.Empty()
        }
    }

    override fun toEntity(record: SleepRecord) = record.toRecordEntity(context)

    /**
     * Runs on the UI thread once summaryPair resolves; first is the current summary and second the
     * previous one.
     */
    override fun refreshData() {
        summaryPair.successUi {
            val cur = it.first
            val pre = it.second

            // The card value is the total sleep in whole minutes. The subtitle compares those
            // minutes with the previous summary's minutes.
            val sleepTime = SummaryCardData(entryCount, context.getString(R.string.label_sleep_time),
                "", "", "", cur.duration.convert(TimeUnit.MINUTES).toInt())
                .apply {
                subtitle = diffText(cur, pre, { it.duration.convert(TimeUnit.MINUTES) }, {
                    TimeFormats.formatMinutes(context, it)
                })
            }

            // The score is truncated by toLong, so 85.7 shows as "85".
            val sleepScore = SummaryCardData(entryCount, context.getString(R.string.label_sleep_report_quality),
                "", cur.score.toLong().toString(), context.getString(R.string.label_score_abbr, ""))
            cur.score.toInt().toString()
            context.getString(R.string.label_score_abbr, "")
            // When there are no current records, this branch also overwrites the value with "--"
            // and clears the detail before it returns the empty-state label.
            sleepScore.subtitle =
                if (cur.count <= 0) {
                    sleepScore.value = "--"
                    sleepScore.detail = ""
                    context.getString(dateType.labelResIds[ReportStatusIndex.emptyIndex()])
                } else if (pre.count <= 0) {
                    context.getString(dateType.labelResIds[ReportStatusIndex.noPreviousIndex()])
                } else {
                    context.getString(R.string.label_sleep_score_yesterday,
                        context.getString(R.string.label_score_abbr, pre.score.toLong().toString()))
                }

            // Slots 0 and 1 hold duration and score. Slots 2 and 3 are filled below, or hidden.
            bindSummaryCard(sleepTime, 0)
            bindSummaryCard(sleepScore, 1)

            // With no current records, children 2 and 3 of the container are hidden and the
            // bedtime and wake cards are never built.
            if (cur.count <= 0) {
                rootView.findViewById<ConstraintLayout>(R.id.gl_data_container).getChildAt(2).visibility = View.GONE
                rootView.findViewById<ConstraintLayout>(R.id.gl_data_container).getChildAt(3).visibility = View.GONE
                return@successUi
            }

            // Follows the device's 12/24-hour setting. In 12-hour mode the AM/PM marker goes into
            // the detail field.
            val is24HourFormat = android.text.format.DateFormat.is24HourFormat(context)

            // These clock strings must be formatted before cur.time and cur.endTime are rewritten
            // below. Otherwise the cards would show offsets instead of clock times.
            val sleepStartTime = SummaryCardData(entryCount, context.getString(R.string.label_start_sleep_time),
                "", SimpleDateFormat(if(is24HourFormat) "HH:mm" else "hh:mm").format(cur.time),
                if(!is24HourFormat) SimpleDateFormat("aa").format(cur.time) else "")
            val sleepEndTime = SummaryCardData(entryCount, context.getString(R.string.label_end_sleep_time),
                "", SimpleDateFormat(if(!is24HourFormat) "hh:mm" else "HH:mm").format(cur.endTime),
                if(!is24HourFormat) SimpleDateFormat("aa").format(cur.endTime) else "")

            if (cur.count == 0) {
                cur.time = Date(0)
                cur.endTime = Date(0)
            } else {
                // Re-expresses each time as milliseconds past the wrap point set by
                // noonOffsetMillis. Example: a 00:30 bedtime and a 23:30 one differ by 1 h here,
                // not 23 h.
                cur.time = (Date((cur.time.time - noonOffsetMillis) % DateUtils.DAY_IN_MILLIS))
                cur.endTime = (Date((cur.endTime.time - noonOffsetMillis) % DateUtils.DAY_IN_MILLIS))
            }

            // The millisecond difference is divided down to minutes, so 5,400,000 ms is formatted
            // as 90 minutes.
            sleepStartTime.subtitle = diffText(cur, pre, { it.time.time }, {
                TimeFormats.formatMinutes(context, it / 1000 / 60)
            }, true)
            sleepEndTime.subtitle = diffText(cur, pre, { it.endTime.time }, {
                TimeFormats.formatMinutes(context, it / 1000 / 60)
            }, true)

            bindSummaryCard(sleepStartTime, 2)
            bindSummaryCard(sleepEndTime, 3)
        }
    }

    /**
     * Calls the base navigation update first, then redraws the stage chart for the current
     * dateType range.
     */
    override fun updateNavigation() {
        super.updateNavigation()

        // Stage rows load in a background task. The UI block runs only after both that task and
        // rectChartListData succeed.
        combine(
            task<List<SleepStageRecord>>{
                database.sleepStageDao()
                    .getStages(dateType.startTime, dateType.endTime)
            },
            rectChartListData).successUi {
            val stages = it.first
            val records = it.second

            chartView.showBorder = true
            chartView.yTextPaddingTop = true
            chartView.showNoData = stages.isEmpty()
            chartView.yAxisTextArr =
                arrayOf(
                    context.getString(R.string.label_sleep_status_deep),
                    context.getString(R.string.label_sleep_status_light),
                    context.getString(R.string.label_sleep_status_awake)
                )
            if (stages.isEmpty()) {
                // no data
                chartView.textNoData = context.getString(when {
                    records.isEmpty() -> R.string.label_no_data
                    records.filter { it.validStageTime() }.isEmpty() ->
                        R.string.label_message_sleep_time_short
                    else -> R.string.label_hository_data_not_support_analy
                })

                // The placeholder axis starts 2 hours before today's midnight and has four labels
                // 3 hours apart: 22:00, 01:00, 04:00 and 07:00.
                val calendar = Calendar.getInstance()
                clearTimeOfDay(calendar)
                calendar.timeInMillis = calendar.timeInMillis - (1000 * 60 * 60 * 2)
                chartView.xAxisTextArr = (0..3).map {
                    SimpleDateFormat(TimeFormats.timePattern(context))
                        .format(calendar.timeInMillis + 1000 * 60 * 60 * (3 * it))
                }.toTypedArray()
                // Grey placeholder bars fill the empty chart, and the optimize link is hidden.
                chartView.rectList = stageRects

                contentView.findViewById<LinearLayout>(R.id.optimizeLl).setVisibleIf(false)
                return@successUi
            }

            // Attaches each record's matching stages by recordId. The optimize link is shown only
            // if showOptimizePage returns true for some record.
            records.any {
                it.addStages(stages.filter { stage -> stage.recordId == it.id })

                it.showOptimizePage()
            }.run {
                contentView.findViewById<LinearLayout>(R.id.optimizeLl).setVisibleIf(this)
                contentView.findViewById<LinearLayout>(R.id.optimizeLl).setOnClickListener {
                    it.context?.let { context ->
                        WebviewActivity.start(context)
                    }
                }
            }

            val labelXAxisArr = mergeTimes(
                stages.map { stage -> stage.startTime.time },
                stages.map { r -> r.startTime.time + r.duration.timeMillis })
            setAxisLabels(labelXAxisArr)

            // Bars are scaled to the span between the first and last merged times. Example: with
            // an 8 h span, a stage starting 2 h in and lasting 1 h gets x 0.25 and width 0.125;
            // stage 1 sits at height 1 − 1/3 ≈ 0.667.
            val startTime = labelXAxisArr.first()
            val mod = (labelXAxisArr.last() - startTime).toFloat()

            chartView.rectList = stages.map {
                RectChart.RectItem((it.startTime.time - startTime).toFloat() / mod,
                    (it.duration.timeMillis / mod).toFloat(),
                    (1 - it.stage.toFloat() / 3),
                    stageColor(it.stage, context))
            }
        }
    }

    companion object {
        /**
         * Maps stages 0, 1 and 2 to yellow, green and indigo. Any other value gives 0, a fully
         * transparent colour int.
         */
        fun stageColor(stage: Int, context: Context) = when (stage) {
            0 -> ContextCompat.getColor(context,
                R.color.tide_yellow)
            1 -> ContextCompat.getColor(context,
                R.color.tide_green)
            2 -> ContextCompat.getColor(context,
                R.color.tide_indigo)
            else -> 0
        }

        /**
         * Returns false as soon as a stage of type 1 or 2 appears. Otherwise it returns true,
         * including for an empty list.
         */
        fun isAwakeOnly(stages: List<Stage>) : Boolean {
            stages.forEach {
                if (it.type == 1 || it.type == 2) return false
            }

            return true
        }
    }

    /**
     * Built on first use: 21 grey bars whose x positions run from 0.000 to 0.921 plus a final
     * width of 0.079, ending at 1.0. Their heights follow the same 1 − stage/3 rule as real
     * stages.
     */
    val stageRects: List<RectChart.RectItem> by lazy {
        val i = 3f
        listOf(
            RectChart.RectItem(0.000f, 0.048f,
                (1 - (0 / i)),
                ContextCompat.getColor(context,
                    R.color.system_grey6)),
            RectChart.RectItem(0.048f, 0.044f,
                (1 - (2 / i)),
                ContextCompat.getColor(context,
                    R.color.system_grey6)),
            RectChart.RectItem(0.092f, 0.057f,
                (1 - (1 / i)),
                ContextCompat.getColor(context,
                    R.color.system_grey6)),
            RectChart.RectItem(0.149f, 0.025f,
                (1 - (2 / i)),
                ContextCompat.getColor(context,
                    R.color.system_grey6)),
            RectChart.RectItem(0.174f, 0.029f,
                (1 - (1 / i)),
                ContextCompat.getColor(context,
                    R.color.system_grey6)),
            RectChart.RectItem(0.203f, 0.089f,
                (1 - (2 / i)),
                ContextCompat.getColor(context,
                    R.color.system_grey6)),
            RectChart.RectItem(0.292f, 0.016f,
                (1 - (0 / i)),
                ContextCompat.getColor(context,
                    R.color.system_grey6)),
            RectChart.RectItem(0.308f, 0.035f,
                (1 - (2 / i)),
                ContextCompat.getColor(context,
                    R.color.system_grey6)),
            RectChart.RectItem(0.343f, 0.051f,
                (1 - (1 / i)),
                ContextCompat.getColor(context,
                    R.color.system_grey6)),
            RectChart.RectItem(0.349f, 0.114f,
                (1 - (2 / i)),
                ContextCompat.getColor(context,
                    R.color.system_grey6)),
            RectChart.RectItem(0.463f, 0.035f,
                (1 - (1 / i)),
                ContextCompat.getColor(context,
                    R.color.system_grey6)),
            RectChart.RectItem(0.498f, 0.041f,
                (1 - (2 / i)),
                ContextCompat.getColor(context,
                    R.color.system_grey6)),
            RectChart.RectItem(0.539f, 0.029f,
                (1 - (0 / i)),
                ContextCompat.getColor(context,
                    R.color.system_grey6)),
            RectChart.RectItem(0.568f, 0.054f,
                (1 - (2 / i)),
                ContextCompat.getColor(context,
                    R.color.system_grey6)),
            RectChart.RectItem(0.622f, 0.076f,
                (1 - (1 / i)),
                ContextCompat.getColor(context,
                    R.color.system_grey6)),
            RectChart.RectItem(0.698f, 0.051f,
                (1 - (2 / i)),
                ContextCompat.getColor(context,
                    R.color.system_grey6)),
            RectChart.RectItem(0.749f, 0.016f,
                (1 - (1 / i)),
                ContextCompat.getColor(context,
                    R.color.system_grey6)),
            RectChart.RectItem(0.765f, 0.029f,
                (1 - (2 / i)),
                ContextCompat.getColor(context,
                    R.color.system_grey6)),
            RectChart.RectItem(0.794f, 0.054f,
                (1 - (1 / i)),
                ContextCompat.getColor(context,
                    R.color.system_grey6)),
            RectChart.RectItem(0.848f, 0.073f,
                (1 - (2 / i)),
                ContextCompat.getColor(context,
                    R.color.system_grey6)),
            RectChart.RectItem(0.921f, 0.079f,
                (1 - (0 / i)),
                ContextCompat.getColor(context,
                    R.color.system_grey6))
        )
    }
}
