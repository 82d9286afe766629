/*
 * Fills the dashboard's focus-time summary card. It builds on the shared summary chart card,
 * adding focus titles, icons, a tag-driven accent color, a bar chart and a tag breakdown.
 * bindObservers connects three view model streams: the selected tag sets the color, day stats
 * rebuild the legend and tag rows, and week cards set the bar chart's labels and points.
 * onDataChanged reads accentColor at call time, so a tag change reaches the titles on the next
 * data change.
 */
package io.moreless.tide3.dashboard.view.focustime

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import io.moreless.tide2.R
import io.moreless.tide2.common.view.UnitTextView
import io.moreless.tide2.download.TimeFormats
import io.moreless.tide2.model.FocusRecord
import io.moreless.tide2.model.time.Duration
import io.moreless.tide2.observers.LiveDataObservers
import io.moreless.tide2.util.dpToPx
import io.moreless.tide3.dashboard.view.DSActivity
import io.moreless.tide3.dashboard.view.chart.SummaryChartCard
import io.moreless.tide3.focus.tag.preset.FocusTagPresets
import ad.banner.FocusStatisticTag
import app.dashboard.focus.FocusViewModel
import app.focus.chart.FocusBarChart
import app.focus.chart.FocusLineView
import app.time.TimeConfig
import app.chart.axis.ChartPoint
import java.util.concurrent.TimeUnit

class FocusSummaryCard(
    context: Context,
    dashboardViewModel: FocusViewModel,
    timeConfig: TimeConfig
) : SummaryChartCard<FocusRecord, FocusViewModel>(
    DSActivity.typeFocus, context, dashboardViewModel, timeConfig
) {
    @DrawableRes
    override val cardHeight: Int = R.drawable.icon_dashboard_focus

    @DrawableRes
    override val upIconRes: Int = R.drawable.ic_arrow_up_circle_fill_orange
    override val summaryLabel: String
        get() = context.getString(R.string.label_focus_time_sum)
    override val title: String
        get() = context.getString(R.string.label_focus_time)
    /**
     * Grouping by "%m" picks the monthly-average label, and any other value gets the daily one.
     */
    override val secondTitle: String
        get() = if (chartState.groupBy == "%m") context.getString(R.string.label_focus_time_avg_month)
        else context.getString(R.string.label_focus_time_avg_day)

    /**
     * Backs accentColor. It starts as the preset focus-tag color and is replaced through
     * setColor3.
     */
    private var color = FocusTagPresets.focusTag.color

    override val accentColor: Int
        get() = color

    fun setColor3(color: Int) {
        this.color = color
    }

    override fun bindObservers() {
        super.bindObservers()
        context as AppCompatActivity
        // The all-tags entry falls back to the preset focus color. Any other tag supplies its own
        // color.
        viewModel.getSelectedTag().observe(context as LifecycleOwner, Observer {
            setColor3(if (it.id == FocusTagPresets.allTag.id) FocusTagPresets.focusTag.color else it.color)
        })
        LiveDataObservers.observe(viewModel.getDayStats(), context as LifecycleOwner, this) {
            buildLegend(it.first, it.second)
            showTags(it.first, it.second)
        }
        LiveDataObservers.observe(viewModel.getWeekCards(), context as LifecycleOwner, this) {
            val totalDuration = it.first
            // Splits the total into three steps to get four y labels. For example, 180 gives half
            // 60 and points 0, 60, 120, 180. With integer division the top can fall short: 100
            // gives half 33 and points 0, 33, 66, 99.
            val half = totalDuration / 3
            val yValues = listOf(
                (0L..totalDuration step half)
                    .map {
                        // The zero label is built by hand, with the hour abbreviation when a step
                        // is at least 60 and the minute abbreviation otherwise.
                        if (it == 0L) "0${context.getString(if (half >= 60) R.string.label_hour_abbr else R.string.label_min_abbr)}"
                        else TimeFormats.formatDuration(context, it)
                    }
            ).flatten()
            (chartView as FocusBarChart).yAxisTextArr = yValues.toTypedArray()
            chartView.xAxisData = it.second as Array<ChartPoint>
        }
    }

    /**
     * Converts the millisecond total to whole minutes for the header. It then drops every
     * container child after the first two and adds one FocusLineView per tag. Clearing first keeps
     * repeated emissions from stacking rows, and an empty list leaves only the first two children.
     */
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

    override fun onDataChanged() {
        super.onDataChanged()
        viewModel.getCardHeight()
        viewModel.shiftNext()
        // Both titles are tinted inside also, so the views already carry the accent color when
        // addTrendViews receives them.
        addTrendViews(listOf(sumChart, mainChart).also {
            it[0].findViewById<TextView>(io.moreless.tide2.R.id.tv_title).setTextColor(accentColor)
            it[1].findViewById<TextView>(io.moreless.tide2.R.id.tv_title).setTextColor(accentColor)
        })
    }
}
