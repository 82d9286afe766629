/*
 * Fills today's focus card. It builds on the day view provider with a focus bar chart whose axis
 * labels are fixed in init, before any observer runs. bindObservers then feeds chart points, tag
 * rows and a streak card, bound to summary slot 1. onDataChanged adds a focus-count card in slot
 * 0. As in the summary card, the accent color follows the selected tag.
 */
package io.moreless.tide3.dashboard.view.focustime

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import io.moreless.tide2.R
import io.moreless.tide2.chart.view.DayDataListView
import io.moreless.tide2.common.view.UnitTextView
import io.moreless.tide2.download.TimeFormats
import io.moreless.tide2.model.FocusRecord
import io.moreless.tide2.model.summary.StatSummary
import io.moreless.tide2.model.time.Duration
import io.moreless.tide2.observers.LiveDataObservers
import io.moreless.tide2.util.clearTimeOfDay
import io.moreless.tide2.util.dpToPx
import io.moreless.tide3.dashboard.view.DSActivity
import io.moreless.tide3.dashboard.view.chart.DayViewProvider
import io.moreless.tide3.focus.tag.preset.FocusTagPresets
import ad.banner.FocusStatisticTag
import app.chart.axis.AbstractXAxisChart
import app.dashboard.focus.FocusViewModel
import app.focus.chart.FocusBarChart
import app.focus.chart.FocusLineView
import app.time.TimeConfig
import app.chart.axis.ChartPoint
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

class TodayFocusCard(
    context: Context,
    dashboardViewModel: FocusViewModel,
    timeConfig: TimeConfig
) : DayViewProvider<FocusRecord, FocusBarChart, FocusViewModel>(
    DSActivity.typeFocus, context, dashboardViewModel, FocusBarChart(context).apply {
        bottomLine = false
    }, timeConfig
) {

    @StringRes
    override val titleResId: Int = R.string.label_focus_time_today

    @StringRes
    override val altTitleResId: Int = R.string.label_focus_time_this_day

    @DrawableRes
    override val upIconRes: Int = R.drawable.ic_arrow_up_circle_fill_orange

    @DrawableRes
    override val cardHeight: Int = R.drawable.icon_dashboard_focus

    private var color = FocusTagPresets.focusTag.color

    // Styles the chart and sets the axis labels once. Afterwards only xAxisData changes, in the
    // day-cards observer.
    init {
        chartView.barWidth = context.dpToPx(6f)
        chartView.showXDivider = false
        chartView.showBottomGap = true
        chartView.bottomLine = false
        getDayCards()
    }

    private fun getDayCards() {
        // Indexes 0, 1 and 2 give "0", "20" and "40" with the minute abbreviation. Index 3 is
        // written as "1" with the hour abbreviation.
        val yValues = (0..3).map {
            if (it == 3) "1 ${context.getString(R.string.label_hour_abbr)}"
            else "${it * 20} ${context.getString(R.string.label_min_abbr)}"
        }
        chartView.yAxisTextArr = yValues.toTypedArray()
        // This calendar, with its time of day cleared, is the base that every x-label offset is
        // added to, in milliseconds.
        val today = Calendar.getInstance().apply {
            clearTimeOfDay()
        }

        // Hour marks at 0:00, 7:00, 15:00 and 23:00
        val xValues = (0..3).map {
            // The offset in hours is it*8, minus 1 for every index after the first. For example,
            // index 2 gives 16 - 1 = 15 hours, so 54,000,000 ms is added before formatting with
            // the context's time pattern.
            AbstractXAxisChart.XAxisItem(
                SimpleDateFormat(
                    TimeFormats.timeFormat(context)
                ).format(today.timeInMillis + (it * 8 - if (it > 0) 1 else 0) * 60 * 60 * 1000)
            )
        }
        chartView.xAxisLine = xValues.toTypedArray()
    }

    override fun updateDateBar() {
        super.updateDateBar()
    }

    // For an end timestamp T this returns T + 64,800,000 ms.
    override fun getRangeEnd(): Long =
        chartState.endTimestamp + TimeUnit.HOURS.toMillis(18)

    override val accentColor: Int
        get() = color

    // Returns the start timestamp plus 28,800,000 ms, with no change to chart or view model state.
    override fun updateData(): Long {
        return chartState.startTimestamp + TimeUnit.HOURS.toMillis(8)
    }

    fun setColor2(color: Int) {
        this.color = color
    }

    override fun bindObservers() {
        super.bindObservers()
        context as AppCompatActivity
        // The all-tags entry maps to the preset focus color. Any other tag's own color becomes the
        // accent.
        viewModel.getSelectedTag().observe(context as LifecycleOwner, Observer {
            setColor2(if (it.id == FocusTagPresets.allTag.id) FocusTagPresets.focusTag.color
            else it.color)
        })
        LiveDataObservers.observe(viewModel.getDayStats(), context as LifecycleOwner, this) {
            buildLegend(it.first, it.second)
            showTags(it.first, it.second)
        }
        LiveDataObservers.observe(viewModel.getStreakCounts(), context as LifecycleOwner, this) {
            // it.second picks the plural and fills the count in the history-max subtitle. it.first
            // is the main number, shown with its own day plural.
            val desc = context.resources.getQuantityString(
                R.plurals.label_num_days,
                it.second, it.second
            )
            val cardData = DayDataListView.SummaryCardData(
                R.drawable.icon_dashboard_focus,
                context.getString(R.string.label_focus_continous_times),
                context.getString(R.string.label_history_max_days, desc),
                it.first.toString(),
                context.resources.getQuantityString(
                    R.plurals.label_days, it.first
                )
            )
            bindSummaryCard(cardData, 1)
        }
        LiveDataObservers.observe(viewModel.bannersLiveData, context as LifecycleOwner, this) {
            showRecords(it)
        }
        LiveDataObservers.observe(viewModel.getDayCards(), context as LifecycleOwner, this) {
            chartView.xAxisData = it as Array<ChartPoint>
        }
    }

    // Runs only when range is non-null, so a null range leaves slot 0 as it was. range.first
    // supplies the shown count. Both summaries go to formatDiffBetween, compared by count, with
    // the difference worded by the times plural.
    override fun onDataChanged() {
        super.onDataChanged()
        range?.let {
            val displayUnit = context.resources.getQuantityString(
                R.plurals.label_times, it.first.count
            )
            val timesCard = DayDataListView.SummaryCardData(
                R.drawable.icon_dashboard_focus, context.getString(R.string.label_focus_times),
                "", it.first.count.toString(), displayUnit,
            )
            timesCard.subtitle = formatDiffBetween(
                it.first, it.second, { summary: StatSummary -> summary.count.toLong() }
            ) { num ->
                context.resources.getQuantityString(
                    R.plurals.label_num_times, num.toInt(), num.toInt()
                )
            }
            bindSummaryCard(timesCard, 0)
        }
    }


    // Rebuilds the tags the same way as the summary card: header minutes come from milliseconds,
    // rows after the first two children are removed, and one FocusLineView is added per tag with a
    // 16dp bottom margin.
    protected fun showTags(duration: Int, tags: List<FocusStatisticTag>) {
        cardView.findViewById<TextView>(io.moreless.tide2.R.id.tv_label_tags).visibility = View.VISIBLE
        cardView.findViewById<UnitTextView>(io.moreless.tide2.R.id.tv_tags_time).setMins(
            Duration(duration.toLong(), TimeUnit.MILLISECONDS).convert(TimeUnit.MINUTES).toInt()
        )
        cardView.findViewById<LinearLayout>(io.moreless.tide2.R.id.ll_tags_container).visibility = View.VISIBLE
        cardView.findViewById<LinearLayout>(io.moreless.tide2.R.id.ll_tags_container).run {
            if (childCount > 2) {
                removeViews(2, childCount - 2)
            }
        }
        tags.forEach { statisticTag ->
            val lineView = FocusLineView(context, statisticTag)
            cardView.findViewById<LinearLayout>(io.moreless.tide2.R.id.ll_tags_container).addView(
                lineView,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    bottomMargin = context.dpToPx(16f).toInt()
                }
            )
        }
    }
}
