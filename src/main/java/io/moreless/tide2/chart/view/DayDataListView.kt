/*
 * Drives a day-period statistics chart with a record list below it. Its one inflated layout holds
 * summary cards, which are sized into a two-column grid whenever their container's width changes.
 * Records arrive through a promise, are converted by convertRecord, are stored in records and are
 * rendered as one row each. computeAxis widens the data span to whole hours and picks a tick step
 * from it, and setAxisLabels turns those ticks into labels. onTitleChanged removes the row and the
 * record at the same index, so records and the container's rows must stay in the same order.
 */
package io.moreless.tide2.chart.view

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
import app.chart.axis.AbstractXAxisChart.XAxisItem
import app.chart.axis.AxisChart
import io.moreless.tide2.R
import io.moreless.tide3.dashboard.view.DSActivity
import io.moreless.tide2.activity.RecordDetailActivity
import io.moreless.tide2.dashboard.StatisticQuery
import io.moreless.tide2.common.view.RoundRectLayout
import io.moreless.tide2.dashboard.view.SummaryCardView
import io.moreless.tide2.download.TideLog
import io.moreless.tide2.download.TimeFormats
import io.moreless.tide2.util.dpToPx
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.functional.map
import nl.komponents.kovenant.then
import nl.komponents.kovenant.ui.successUi

abstract class DayDataListView<T : AxisChart, P>(
    val type: Int,
    context: Context,
    chart: T,
    periodType: BaseStatChart.PeriodType = BaseStatChart.PeriodType.createDayType()
) : BaseStatChart<T, P>(context, chart, periodType) {
    /**
     * Inflated once with no parent; createChartView returns this same view every time, so each
     * findViewById below searches one tree.
     */
    private val rootView2 = LayoutInflater.from(context).inflate(R.layout.layout_data_list_day, null)
    val records = ArrayList<StatisticQuery>()

    /**
     * Last gallery width the cards were sized for; it starts at 0, so the first real layout always
     * resizes them.
     */
    var containerWidth = 0

    abstract val endMillis: Long
    abstract val startMillis: Long

    abstract fun convertRecord(record: P): StatisticQuery

    @get:StringRes
    abstract val titleResId: Int

    @get:StringRes
    abstract val altTitleResId: Int

    init {
        // The focus type shows the Y axis line and hides the border; every other type does the
        // reverse.
        chart.setShowYAxisLine(type == DSActivity.typeFocus)
        chart.showBorder = type != DSActivity.typeFocus
        val gallery =
            createChartView().findViewById<ConstraintLayout>(R.id.gl_data_container)
        gallery.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            TideLog.instance.debug("DataProviderDay", "update width: ${gallery.width}", null)
            val width: Int = gallery.width
            val padding = dpToPx(context, 16f)

            // A width no larger than the padding would give zero or negative card sizes.
            if (width.toFloat() <= padding) {
                return@addOnLayoutChangeListener
            }

            // Setting layoutParams below triggers another layout pass; this check stops that pass
            // from resizing again.
            if (width == containerWidth) {
                return@addOnLayoutChangeListener
            }

            // Two cards per row, each 4:3; e.g. width 1000 and padding 48 give cards 476 wide and
            // 357 high.
            val w = ((width - padding) / 2).toFloat()
            val h = (w * 3 / 4)

            for (id in 0 until gallery.childCount) {
                val layoutParams = gallery.getChildAt(id).layoutParams
                layoutParams.width = w.toInt()
                layoutParams.height = h.toInt()
                gallery.getChildAt(id).layoutParams = layoutParams
            }
            containerWidth = width
        }
    }

    override fun onTitleChanged(title: String) {
        super.onTitleChanged(title)

        // indexOfFirst gives -1 when no record has this title, which fails the range check, so
        // nothing is removed.
        val index = records.indexOfFirst { it.title == title }
        val container = createChartView().findViewById<LinearLayout>(R.id.ll_record_container)
        if (index in 0 until container.childCount) {
            container.removeViewAt(index)
            records.removeAt(index)
        }
        // The last remaining row hides its divider, as in renderRecords.
        if (container.childCount > 0) {
            container.getChildAt(container.childCount - 1).findViewById<View>(R.id.v_divider).visibility = View.GONE
        }
    }

    override fun refreshData() {
        super.refreshData()
        loadAndRender()
    }

    override fun updateNavigation() {
        super.updateNavigation()
        rootView.findViewById<TextView>(R.id.tv_title_second).run {
            text = this@DayDataListView.context.getString(
                if (dateType.isCurrent) altTitleResId else titleResId
            )
        }
        // Runs on the UI thread once the summary pair resolves; alt is the comparison period used
        // for the trend.
        chartSummaryPair.successUi { (current, alt) ->
            val duration = current.duration.convert(TimeUnit.MINUTES)
            setMinsAbbr(duration.toInt())
            updateTrend(
                current.count.toLong(),
                alt.count.toLong(),
                duration,
                alt.duration.convert(TimeUnit.MINUTES)
            )
        }
    }

    protected fun axisTicks(y: List<Long>, time: List<Long>): List<Long> {
        return axisHelper.computeAxis(y, time, startMillis, endMillis)
    }

    companion object axisHelper {
        fun computeAxis(
            y: List<Long>,
            time: List<Long>,
            tsLimitStart: Long,
            tsLimitEnd: Long
        ): List<Long> {
            var startMillis = tsLimitStart
            var endMillis = tsLimitEnd
            val first: Long
            val last: Long
            if (y.isNotEmpty() && time.isNotEmpty()) {
                // With data, the range starts at the earliest y value and ends at the latest time
                // value; y and time may differ in length.
                first = y.minOrNull()!!
                last = time.maxOrNull()!!
            } else {
                first = tsLimitStart
                last = tsLimitEnd
            }
            // The data range replaces the limits only when it is a forward interval
            if (first < last) {
                startMillis = first
                endMillis = last
            }
            return buildTicks(
                /* unit: Minute */
                startMillis / 1000 / 60,
                /* unit: Minute */
                endMillis / 1000 / 60
            )
        }

        fun buildTicks(
            /* unit: Minute */
            min: Long,
            /* unit: Minute */
            max: Long
        ): List<Long> {
            val minute = 60L
            // Span from min floored to the hour to max raised to the hour, e.g. min 545 and max
            // 790 give 840 - 540 = 300 minutes.
            val gap = (max % minute).let { (max / minute) + if (it > 0) 1L else 0L } * minute - (min / minute * minute)
            // A span of 12 hours or more gives 2-hour ticks, 6 hours or more 1 hour, over 3 hours
            // 30 minutes, else 15; 300 minutes gives 30.
            val step = when {
                gap >= 12L * minute -> 2 * minute.toInt()
                gap >= 6L * minute -> minute.toInt()
                gap > 3L * minute -> 30
                else -> 15
            }.toLong()
            val unitStartMinute = min / minute * minute
            val unitEndMinute = (max % minute).let { max / minute + if (it > 0) 1L else 0L } * minute
            // If the span is not a whole number of steps, the end is pushed to the next step, e.g.
            // a 780-minute span with step 120 leaves 60, so the end becomes start + 7 * 120.
            return ((unitEndMinute - unitStartMinute) % step).let {
                if (it > 0) unitStartMinute + ((unitEndMinute - unitStartMinute) / step + 1) * step
                else unitEndMinute
            }.let {
                // Ticks run from the hour-aligned start through the end inclusive and are
                // converted from minutes back to milliseconds; 540..840 by 30 gives 11 ticks.
                return@let ((unitStartMinute..it) step step).map { minute -> minute * 60 * 1000 }
            }
        }
    }

    override fun createChartView(): View {
        return rootView2
    }

    open fun loadRecords(): Promise<List<StatisticQuery>, Exception> {
        return listTask.map {
            it.map {
                convertRecord(it)
            }
        }
    }

    protected fun setAxisLabels(axis: List<Long>) {
        // Dates are compared as MM/dd text only to detect a change of day between neighbouring
        // ticks.
        val yFormat = SimpleDateFormat("MM/dd")
        val sdf = SimpleDateFormat(TimeFormats.timePattern(context))
        chartView.xAxisLine = (
            axis.mapIndexed { index, x ->
                if (index > 0) {
                    val startFormat = yFormat.format(axis[index - 1])
                    val currentFormat = yFormat.format(x)
                    // Only a tick whose day differs from the previous one gets the date as a
                    // second label, e.g. the first tick after midnight.
                    if (startFormat != currentFormat) {
                        return@mapIndexed XAxisItem(sdf.format(x), currentFormat)
                    }
                }
                return@mapIndexed XAxisItem(sdf.format(x))
            }.toTypedArray()
        )
    }

    protected fun renderRecords() {
        createChartView().findViewById<TextView>(R.id.tv_label_today).visibility =
            if (records.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        val container = createChartView().findViewById<LinearLayout>(R.id.ll_record_container)

        // Rows are rebuilt from scratch each time, so their order always matches records.
        container.removeAllViews()
        records.forEachIndexed { index, it ->
            val view = LayoutInflater.from(context).inflate(R.layout.item_statistic_record, null)
            // period is used as a colour for the background and icon tint, and level as the icon's
            // resource id.
            view.findViewById<RoundRectLayout>(R.id.iv_icon_bg).setBackgroundColor(it.period)
            view.findViewById<ImageView>(R.id.iv_icon).setImageResource(it.level)
            view.findViewById<ImageView>(R.id.iv_icon).imageTintList = Converters.convertColorToColorStateList(it.period)
            view.findViewById<TextView>(R.id.tv_title).text = it.label

            view.findViewById<TextView>(R.id.tv_subtitle).text = SimpleDateFormat(
                "yyyy/MM/dd ${TimeFormats.timePattern(context)}"
            ).format(it.start)

            // Relax records build their tip from timestamp; every other type builds it from end.
            if (it.index == DSActivity.typeRelax) {
                view.findViewById<TextView>(R.id.tv_tip).text = TimeFormats.formatRelaxTip(
                    context, it.timestamp
                )
            } else {
                view.findViewById<TextView>(R.id.tv_tip).text = TimeFormats.formatTip(
                    context, it.end
                )
            }

            // index is the record's position in records at render time.
            view.setOnClickListener { _ ->
                context.startActivity(RecordDetailActivity.newIntent(context, it, index))
            }
            container.addView(
                view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        if (container.childCount > 0) {
            container.getChildAt(container.childCount - 1).findViewById<View>(R.id.v_divider).visibility = View.GONE
        }
    }

    protected fun loadAndRender() {
        // The list is replaced in the then step, and rows are rebuilt in successUi on the UI
        // thread only after that replacement.
        loadRecords().then {
            records.clear()
            records.addAll(it)
        }.successUi {
            renderRecords()
        }
    }

    /**
     * index is the child position inside gl_data_container, and that child must be a
     * SummaryCardView or the cast throws.
     */
    protected fun bindSummaryCard(data: SummaryCardData, index: Int) {
        val gallery = createChartView().findViewById<ConstraintLayout>(R.id.gl_data_container)
        val card = gallery.getChildAt(index) as SummaryCardView
        card.findViewById<TextView>(R.id.tv_tiltle).setTextColor(primaryColor)
        card.visibility = View.VISIBLE
        card.setData(data)
    }

    /**
     * color is only a constructor parameter and is not kept as a property.
     */
    class SummaryCardData(color: Int, val title: String, var subtitle: String, var value: String, var detail: String, val state: Int = -1)
}
