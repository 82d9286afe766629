/*
 * Drives the single-day sleep view: it fills a RectChart with sleep stages and four summary cards
 * with duration, score, and start and end times. The records observer refreshes the date bar,
 * whose override asks the view model to reload stage records; the stages observer then redraws the
 * chart from both lists, so records and stages are state written only by these observers.
 * updateCardView reads the base class's range pair, works on a copy of today's summary, and
 * compares it with the previous period through formatDiffBetween. With no stage data, the chart
 * shows a fixed grey pattern and a message saying why.
 */
package io.moreless.tide3.dashboard.view.sleep

import android.content.Context
import android.text.format.DateFormat
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

import app.time.TimeConfig
import app.dashboard.focus.SleepViewModel

import io.moreless.tide2.R
import com.tencent.mars.xlog.Log

import io.moreless.tide2.chart.RectChart
import io.moreless.tide2.download.TimeFormats
import io.moreless.tide2.model.SleepRecord
import io.moreless.tide2.model.SleepStageRecord
import io.moreless.tide2.model.showOptimizePage
import io.moreless.tide2.chart.view.DayDataListView
import io.moreless.tide2.util.clearTimeOfDay
import io.moreless.tide2.observers.LiveDataObservers
import io.moreless.tide3.base.view.setVisibleIf
import io.moreless.tide3.dashboard.view.DSActivity
import io.moreless.tide3.dashboard.view.chart.DayViewProvider

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class SleepDayProvider(
    private val ctx: Context,
    viewModel: SleepViewModel,
    private val timeConfig: TimeConfig
) :
    DayViewProvider<Any, RectChart, SleepViewModel>(
        DSActivity.typeSleep, ctx, viewModel, RectChart(ctx), timeConfig
    ) {
    override val titleResId: Int = R.string.label_sleep_time_today
    override val altTitleResId: Int = R.string.label_sleep_time_this_day
    override val upIconRes: Int = R.drawable.ic_arrow_up_circle_fill_indigo
    override val cardHeight: Int = R.drawable.icon_dashboard_sleep
    override val accentColor: Int = ContextCompat.getColor(ctx, R.color.tide_indigo)
    /**
     * Twelve hours in milliseconds: 12 * 3600 * 1000 = 43,200,000.
     */
    private val halfDayMillis = 43200000L
    /**
     * Typed as Any but filled only with SleepRecord by the records observer, which the casts in
     * refreshChart rely on.
     */
    val records: ArrayList<Any> = arrayListOf()
    /**
     * Replaced wholesale on each stageRecords emission; an empty list switches refreshChart to its
     * no-data branch.
     */
    val stages: ArrayList<SleepStageRecord> = arrayListOf()

    /**
     * Fixed grey bars drawn when no stages exist, built once on first use; heights follow the same
     * 1 - n/3 rule as real stages, giving 1, 2/3 or 1/3.
     */
    val rectList: List<RectChart.RectItem> by lazy {
        val grey = ContextCompat.getColor(ctx, R.color.G0)
        arrayOf(
            RectChart.RectItem(0f, 0.048f, 1 - 0f / 3f, grey),
            RectChart.RectItem(0.048f, 0.044f, 1 - 2f / 3f, grey),
            RectChart.RectItem(0.092f, 0.057f, 1 - 1f / 3f, grey),
            RectChart.RectItem(0.149f, 0.025f, 1 - 2f / 3f, grey),
            RectChart.RectItem(0.174f, 0.029f, 1 - 1f / 3f, grey),
            RectChart.RectItem(0.203f, 0.089f, 1 - 2f / 3f, grey),
            RectChart.RectItem(0.292f, 0.016f, 1 - 0f / 3f, grey),
            RectChart.RectItem(0.308f, 0.035f, 1 - 2f / 3f, grey),
            RectChart.RectItem(0.343f, 0.051f, 1 - 1f / 3f, grey),
            RectChart.RectItem(0.349f, 0.114f, 1 - 2f / 3f, grey),
            RectChart.RectItem(0.463f, 0.035f, 1 - 1f / 3f, grey),
            RectChart.RectItem(0.498f, 0.041f, 1 - 2f / 3f, grey),
            RectChart.RectItem(0.539f, 0.029f, 1 - 0f / 3f, grey),
            RectChart.RectItem(0.568f, 0.054f, 1 - 2f / 3f, grey),
            RectChart.RectItem(0.622f, 0.076f, 1 - 1f / 3f, grey),
            RectChart.RectItem(0.698f, 0.051f, 1 - 2f / 3f, grey),
            RectChart.RectItem(0.749f, 0.016f, 1 - 1f / 3f, grey),
            RectChart.RectItem(0.765f, 0.029f, 1 - 2f / 3f, grey),
            RectChart.RectItem(0.794f, 0.054f, 1 - 1f / 3f, grey),
            RectChart.RectItem(0.848f, 0.073f, 1 - 2f / 3f, grey),
            RectChart.RectItem(0.921f, 0.079f, 1 - 0f / 3f, grey),
        ).toList()
    }

    /**
     * Chart styling is set once at construction; the three y-axis strings label the chart's rows.
     */
    init {
        chartView.showBorder = true
        chartView.setYTextPaddingTop(true)
        chartView.setYAxisTextArr(arrayOf(
            ctx.getString(R.string.label_sleep_status_deep),
            ctx.getString(R.string.label_sleep_status_light),
            ctx.getString(R.string.label_sleep_status_awake)
        ))
    }

    /**
     * Called after every stages emission, so it reads whatever records the records observer last
     * stored.
     */
    private fun refreshChart() {
        chartView.showNoData = stages.isEmpty()
        if (stages.isEmpty()) {
            // Message choice: no records gives no data; records present but none passing
            // validStageTime gives the too-short message; otherwise the historical-data message.
            chartView.textNoData = ctx.getString(when {
                records.isEmpty() -> R.string.label_no_data
                records.filter { (it as SleepRecord).validStageTime() }
                    .isEmpty() -> R.string.label_message_sleep_time_short
                else -> R.string.label_hository_data_not_support_analy
            })
            // The no-data x axis has four labels three hours apart, the first two hours before the
            // time clearTimeOfDay leaves in the calendar.
            val startCal = Calendar.getInstance().apply {
                clearTimeOfDay()
                timeInMillis -= 2 * 3600 * 1000
            }
            chartView.xAxisTextArr = (0..3).map {
                SimpleDateFormat(TimeFormats.timePattern(ctx))
                    .format(startCal.timeInMillis + it * 3 * 60 * 60 * 1000)
            }.toTypedArray()
            chartView.setRectList(rectList)
            rootView.findViewById<LinearLayout>(io.moreless.tide2.R.id.optimizeLl).setVisibleIf(false)
            return
        }
        var needOpt = false
        // Attaches each record's matching stages by recordId and stops at the first record that
        // needs the optimize page, so later records are not given stages in this pass.
        for (record in records) {
            record as SleepRecord
            record.addStages(stages.filter { s -> (s.recordId == record.id) })
            if (record.showOptimizePage()) {
                needOpt = true
                break
            }
        }
        // The optimize row is shown only when some record needs it, and its listener is reassigned
        // on every refresh.
        rootView.findViewById<LinearLayout>(io.moreless.tide2.R.id.optimizeLl).setVisibleIf(needOpt)
        rootView.findViewById<LinearLayout>(io.moreless.tide2.R.id.optimizeLl)
            .setOnClickListener(GuideClickListener)

        // Every stage must have a startTime here, since !! throws otherwise; an end is the start
        // plus the stage duration.
        val starts = stages.map { it.startTime!!.time }
        val ends = stages.map { it.startTime!!.time + it.duration.timeMillis }
        val times = mergeValues(starts, ends)
        buildXAxisLabels(times)
        // Positions are fractions of the span from the earliest to the latest time; for example,
        // with an 8-hour span, a 1-hour stage starting 2 hours in gets x 0.25 and width 0.125.
        val timeMin = times.minOrNull()!!
        val duration = (times.maxOrNull()!! - timeMin).toFloat()
        chartView.setRectList(stages.map {
            RectChart.RectItem(
                (it.startTime!!.time - timeMin) / duration, it.duration.timeMillis / duration,
                1 - it.stage.toFloat() / 3, SleepViewModel.getStageColor(it.stage, ctx)
            )
        })
    }

    /**
     * Emissions chain: records trigger updateDateBar, which reloads stages, whose emission redraws
     * the chart.
     */
    override fun bindObservers() {
        super.bindObservers()
        // The cast throws unless the context is an AppCompatActivity; the observers also need it
        // as a LifecycleOwner.
        context as AppCompatActivity
        LiveDataObservers.observe(viewModel.getViewModel(), context as LifecycleOwner, this) {
            records.clear()
            // The view model's list holds StatSummary rows while week, month or year is shown.
            records.addAll(it.filterIsInstance<SleepRecord>())
            updateDateBar()
        }
        LiveDataObservers.observe(viewModel.stageRecords, context as LifecycleOwner, this) {
            stages.clear()
            stages.addAll(it)
            refreshChart()
        }
        LiveDataObservers.observe(viewModel.bannersLiveData, context as LifecycleOwner, this) {
            // Banner data goes straight to showRecords with no local state.
            showRecords(it)
        }
    }

    override fun updateCardView() {
        super.updateCardView()
        range?.let { data ->
            val (today, previous) = data.copy(first = data.first.copy())
            Log.i("ViewProviderDay", "updateCardView:$today ,$previous")
            // The duration card shows total minutes; its subtitle compares minutes with the
            // previous period.
            val card1 = DayDataListView.SummaryCardData(
                cardHeight,
                ctx.getString(R.string.label_sleep_time),
                "",
                "",
                "",
                today.duration.convert(TimeUnit.MINUTES).toInt()
            )
            val card2 = DayDataListView.SummaryCardData(
                cardHeight,
                ctx.getString(R.string.label_sleep_report_quality),
                "",
                today.score.toLong().toString(),
                ctx.getString(R.string.label_score_abbr, "")
            )

            card1.subtitle = formatDiffBetween(today, previous,
                DurationMinutesGetter::getDurationMinutes,
                { TimeFormats.formatMinutes(ctx, it.toInt()) })

            // Checked in order: no data today replaces the score with "--", then no previous data,
            // then the current period shows yesterday's score, else the previous date as MM/dd
            // with its score.
            card2.subtitle = when {
                today.count <= 0 -> {
                    val label = timeConfig.getDateText(TimeConfig.Companion.labelNoDataCurrent, "")
                    card2.value = "--"
                    card2.detail = ""
                    label
                }
                previous.count <= 0 -> timeConfig.getDateText(TimeConfig.Companion.labelNoDataPrev, "")
                timeConfig.isCurrentPeriod() -> {
                    ctx.getString(R.string.label_sleep_score_yesterday, ctx.getString(
                        R.string.label_score_abbr,
                        previous.score.toLong().toString()
                    ))
                }
                else -> {
                    ctx.getString(R.string.dashboard_sleep_score_some_label,
                        SimpleDateFormat("MM/dd").format(timeConfig.preTimestamp),
                        ctx.getString(R.string.label_score_abbr, previous.score.toLong().toString()))
                }
            }

            bindSummaryCard(card1, 0)
            bindSummaryCard(card2, 1)

            // With no data today, children 2 and 3 of the container, where the start and end cards
            // are bound, are hidden rather than filled.
            if (today.count <= 0) {
                cardView.findViewById<ConstraintLayout>(io.moreless.tide2.R.id.gl_data_container)
                    .getChildAt(2).visibility = View.GONE
                cardView.findViewById<ConstraintLayout>(io.moreless.tide2.R.id.gl_data_container)
                    .getChildAt(3).visibility = View.GONE
            } else {
                // Follows the device 12/24-hour setting; in 12-hour mode the am/pm marker goes in
                // a separate field.
                val is24HourFormat = DateFormat.is24HourFormat(ctx)
                val card3 = DayDataListView.SummaryCardData(
                    cardHeight,
                    ctx.getString(R.string.label_start_sleep_time),
                    "",
                    if (is24HourFormat) {
                        SimpleDateFormat("HH:mm").format(today.time)
                    } else {
                        SimpleDateFormat("hh:mm").format(today.time)
                    },
                    if (!is24HourFormat) SimpleDateFormat("aa").format(today.time) else ""
                )
                val card4 = DayDataListView.SummaryCardData(
                    cardHeight,
                    ctx.getString(R.string.label_end_sleep_time),
                    "",
                    if (is24HourFormat) {
                        SimpleDateFormat("HH:mm").format(today.endTime)
                    } else {
                        SimpleDateFormat("hh:mm").format(today.endTime)
                    },
                    if (!is24HourFormat) SimpleDateFormat("aa").format(today.endTime) else ""
                )
                /*
                 * 处理开始睡眠的转换
                 * [0, 12 hs)变为[12, 24)
                 * 其他的变为[0, 12) */
                if (today.count == 0) {
                    today.time = Date(0)
                    today.endTime = Date(0)
                } else {
                    // Times are epoch millis, so this yields a UTC time of day shifted by 12
                    // hours: 23:00 becomes 11:00 and 01:00 becomes 13:00, keeping bedtimes around
                    // midnight two hours apart instead of twenty-two.
                    today.time = Date((today.time.time - halfDayMillis) % (24 * 3600 * 1000))
                    today.endTime = Date((today.endTime.time - halfDayMillis) % (24 * 3600 * 1000))
                }

                Log.i("ViewProviderDay", "updateCardView_v2:$today ,$previous")

                // Millisecond differences are turned into minutes by dividing by 60,000 before
                // formatting.
                card3.subtitle = formatDiffBetween(today, previous,
                    StartTimeGetter::getStartMillis,
                    { TimeFormats.formatMinutes(ctx, (it / 1000 / 60).toInt()) },
                    allIsNew = true)
                card4.subtitle = formatDiffBetween(today, previous,
                    EndTimeGetter::getEndMillis,
                    { TimeFormats.formatMinutes(ctx, (it / 1000 / 60).toInt()) },
                    allIsNew = true)
                bindSummaryCard(card3, 2)
                bindSummaryCard(card4, 3)
            }
        }
    }

    /**
     * Returns the period start plus eight hours.
     */
    override fun updateData(): Long = timeConfig.startTimestamp + 8 * 3600 * 1000

    /**
     * Returns the period start minus two hours.
     */
    override fun getRangeEnd(): Long = timeConfig.startTimestamp - 2 * 3600 * 1000

    /**
     * Overridden so each date-bar refresh also requests stage records, which feed refreshChart via
     * the stages observer.
     */
    override fun updateDateBar() {
        super.updateDateBar()
        viewModel.loadStageRecords()
    }
}
