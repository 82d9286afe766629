/*
 * Base of a statistics day card. Subclasses give the axis bounds, the titles and the summary data.
 * This class turns them into x-axis labels, summary cards and clickable record rows. On each data
 * change it puts the day total beside the title in whole minutes and calls updateCardView so the
 * subclass can bind its cards. showRecords rebuilds the record list from scratch on every call.
 */
package io.moreless.tide3.dashboard.view.chart

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.adapters.Converters
import app.chart.axis.AbstractXAxisChart
import app.dashboard.focus.DSViewModel
import app.time.TimeConfig
import io.moreless.tide2.R
import io.moreless.tide2.activity.RecordDetailActivity
import io.moreless.tide2.chart.view.DayDataListView
import io.moreless.tide2.common.view.RoundRectLayout
import io.moreless.tide2.dashboard.StatisticQuery
import io.moreless.tide2.dashboard.view.SummaryCardView
import io.moreless.tide2.download.TimeFormats
import io.moreless.tide3.dashboard.view.DSActivity
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

/**
 * The day section of the statistics screen: the chart of one day above two summary cards and the
 * list of that day's records. [type] is the screen's record type (DSActivity.TYPE_*).
 */
abstract class DayViewProvider<T, C : AbstractXAxisChart, VM : DSViewModel<T>>(
    val type: Int,
    context: Context,
    viewModel: VM,
    chart: C,
    chartState: TimeConfig,
) : ChartCard<C, VM>(context, viewModel, chart, chartState) {

    /**
     * Inflated with no parent, so the root's layout params in the XML are not applied here.
     */
    override val cardView: View = LayoutInflater.from(context).inflate(R.layout.layout_data_list_day, null)

    /** The records shown in the list, in the order of its rows. */
    val recordItems = ArrayList<StatisticQuery>()

    /** Title of the summary for the current day. */
    @get:StringRes
    abstract val titleResId: Int

    /** Title of the summary for an earlier day. */
    @get:StringRes
    abstract val altTitleResId: Int

    /** End of the day's chart axis, epoch milliseconds. */
    abstract fun updateData(): Long

    /** Start of the day's chart axis, epoch milliseconds. */
    abstract fun getRangeEnd(): Long

    /**
     * The x-axis ticks (epoch milliseconds) spanning the earliest of [starts] to the latest of
     * [ends], or the day's default span from getRangeEnd() to updateData() when there is no data.
     */
    protected fun mergeValues(starts: List<Long>, ends: List<Long>): List<Long> =
        DayDataListView.computeAxis(starts, ends, getRangeEnd(), updateData())

    /** Labels the ticks with their time; a tick on a new day also shows the date. */
    protected fun buildXAxisLabels(axis: List<Long>) {
        // Both formats use the default locale and time zone. Only neighbouring ticks are compared,
        // so the first tick never shows a date; ticks at 23:00 on 03/01 and 01:00 on 03/02 give
        // 23:00, then 01:00 with 03/02.
        val dayFormat = SimpleDateFormat("MM/dd")
        val timeFormat = SimpleDateFormat(TimeFormats.timePattern(context))
        chartView.xAxisLine = axis.mapIndexed { index, x ->
            val day = dayFormat.format(x)
            if (index > 0 && dayFormat.format(axis[index - 1]) != day) {
                AbstractXAxisChart.XAxisItem(timeFormat.format(x), day)
            } else {
                AbstractXAxisChart.XAxisItem(timeFormat.format(x))
            }
        }.toTypedArray()
    }

    /** Binds the summary cards; called on every data change. */
    open fun updateCardView() {}

    override fun updateDateBar() {
        super.updateDateBar()
        // The current day, per chartState.isCurrentPeriod, gets titleResId; any earlier day gets
        // altTitleResId.
        rootView.findViewById<TextView>(R.id.tv_title_second).text =
            context.getString(if (chartState.isCurrentPeriod) titleResId else altTitleResId)
    }

    override fun onDataChanged() {
        super.onDataChanged()
        // The day's total beside its title ("Focus time today"), as the week, month and year cards show theirs.
        range?.let { setMinsAbbr2(it.first.duration.convert(TimeUnit.MINUTES).toInt()) }
        updateCardView()
    }

    /**
     * The index picks a card by its child position in the gallery, and that child must be a
     * SummaryCardView.
     */
    protected fun bindSummaryCard(data: DayDataListView.SummaryCardData, index: Int) {
        val gallery = cardView.findViewById<ConstraintLayout>(R.id.gl_data_container)
        // A child that is not a SummaryCardView, or a missing one (getChildAt gives null), fails
        // this cast; the card becomes visible only once it is bound.
        val card = gallery.getChildAt(index) as SummaryCardView
        card.findViewById<TextView>(R.id.tv_tiltle).setTextColor(accentColor)
        card.visibility = View.VISIBLE
        card.setData(data)
    }

    /** Replaces the record rows with [list]; the last row hides its divider. */
    protected fun showRecords(list: List<StatisticQuery>) {
        recordItems.clear()
        recordItems.addAll(list)
        cardView.findViewById<TextView>(R.id.tv_label_today).visibility =
            if (recordItems.isNotEmpty()) View.VISIBLE else View.GONE
        val container = cardView.findViewById<LinearLayout>(R.id.ll_record_container)
        // Old rows are removed before the new ones are added, so a second call replaces the list
        // rather than appending; an empty list leaves no rows and hides the heading.
        container.removeAllViews()
        recordItems.forEachIndexed { index, it ->
            val view = LayoutInflater.from(context).inflate(R.layout.item_statistic_record, null)
            // A record's period supplies the icon's background and tint colour, and its level
            // supplies the icon resource.
            view.findViewById<RoundRectLayout>(R.id.iv_icon_bg).setBackgroundColor(it.period)
            view.findViewById<ImageView>(R.id.iv_icon).setImageResource(it.level)
            view.findViewById<ImageView>(R.id.iv_icon).imageTintList = Converters.convertColorToColorStateList(it.period)
            view.findViewById<TextView>(R.id.tv_title).text = it.label
            view.findViewById<TextView>(R.id.tv_subtitle).text = SimpleDateFormat(
                "yyyy/MM/dd ${TimeFormats.timePattern(context)}"
            ).format(it.start)
            // Relax records show a tip from their timestamp, other records one from their end.
            view.findViewById<TextView>(R.id.tv_tip).text = if (it.index == DSActivity.typeRelax) {
                TimeFormats.formatRelaxTip(context, it.timestamp)
            } else {
                TimeFormats.formatTip(context, it.end)
            }
            // The click passes the record and its row position to RecordDetailActivity.
            view.setOnClickListener { _ ->
                context.startActivity(RecordDetailActivity.newIntent(context, it, index))
            }
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Guarded so an empty list does not look up a last row that does not exist.
        if (container.childCount > 0) {
            container.getChildAt(container.childCount - 1).findViewById<View>(R.id.v_divider).visibility = View.GONE
        }
    }
}
