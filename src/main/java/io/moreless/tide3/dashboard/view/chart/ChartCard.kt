/*
 * Abstract base for a statistics chart card. It inflates a shared chart layout, puts the given
 * chart view into its container, and connects the previous/next arrows and the date label to the
 * navigation state held in chartState. Each emission from the view model's getCanGoNext LiveData
 * is stored in range and runs refresh, which redraws the date bar and then calls the subclass hook
 * onDataChanged. Subclasses draw from there with the protected helpers: buildChart and
 * buildAxisEntries turn stats into normalized points, updateTrend and formatDiff build comparison
 * text, and buildLegend lays out colored tag labels. Property initializers and init blocks run top
 * to bottom, so bindObservers runs before rootView and calendar are assigned.
 */
package io.moreless.tide3.dashboard.view.chart

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.adapters.Converters
import app.calendar.event.CalendarEvent
import ad.banner.FocusStatisticTag
import app.time.TimeConfig
import app.dashboard.focus.DSViewModel
import io.moreless.tide2.R
import io.moreless.tide2.common.view.UnitTextView
import io.moreless.tide2.download.TimeFormats
import io.moreless.tide2.model.summary.StatSummary
import io.moreless.tide2.util.dpToPx
import io.moreless.tide2.observers.LiveDataObservers
import org.greenrobot.eventbus.EventBus
import app.chart.axis.AbstractXAxisChart
import app.chart.axis.AxisLineChart
import app.chart.axis.ChartPoint
import java.util.Calendar

abstract class ChartCard<T : AbstractXAxisChart, VM : DSViewModel<*>>(
    val context: Context,
    val viewModel: VM,
    val chartView: T,
    val chartState: TimeConfig,
) {
    /**
     * Latest pair delivered by the getCanGoNext observer. It stays null until the first emission,
     * or for good if bindObservers returned early.
     */
    var range: Pair<StatSummary, StatSummary>? = null
    /**
     * Subclass-supplied visuals: upIconRes and accentColor style a rising trend, and accentColor
     * also colors the line built by buildChart.
     */
    abstract val cardView: View
    abstract val upIconRes: Int
    abstract val cardHeight: Int
    abstract val accentColor: Int

    // Observers are registered before the layout is inflated
    init {
        bindObservers()
    }

    val rootView: View = LayoutInflater.from(context).inflate(io.moreless.tide2.R.layout.layout_data_chart, null)
    /**
     * Lower navigation bound, read once at construction. canGoPrevious compares startTimestamp
     * against it.
     */
    private val calendar: Calendar = TimeFormats.minDateCalendar()

    init {
        with(rootView) {
            // The chart fills the whole container.
            findViewById<FrameLayout>(R.id.fl_chart_container)
                .addView(chartView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            // Bounds are checked again at tap time, so a tap never moves chartState past the
            // limits, even if the arrow's visibility is stale.
            findViewById<ImageView>(R.id.iv_pre).setOnClickListener {
                if (canGoPrevious()) {
                    shiftPrevious()
                }
            }

            findViewById<ImageView>(R.id.iv_next).setOnClickListener {
                if (canGoNext()) {
                    shiftNext()
                }
            }

            // Tapping the date label asks an EventBus subscriber to open a calendar at the current
            // start timestamp, but only once the view model has a range.
            findViewById<TextView>(R.id.tv_date_rank).setOnClickListener {
                if (viewModel.hasRange()) {
                    EventBus.getDefault().post(CalendarEvent(chartState.startTimestamp))
                }
            }
        }
    }

    /**
     * Moving forward needs a loaded range and chartState not flagging the newest period.
     */
    private fun canGoNext() = viewModel.hasRange() && !chartState.disableNext

    /**
     * Moving back is allowed only while the current start is strictly later than the minimum date.
     * A start equal to the bound disables it.
     */
    private fun canGoPrevious() = viewModel.hasRange() && chartState.startTimestamp > calendar.timeInMillis

    /**
     * True when chartState equals the value returned by the view model's getBindObservers.
     */
    fun shouldShowChart() = chartState == viewModel.getBindObservers()

    private fun shiftPrevious() = chartState.moveToPrevious()

    private fun shiftNext() = chartState.moveToNext()

    /**
     * Observation needs an AppCompatActivity as lifecycle owner. With any other Context, nothing
     * is observed, and range and the chart's no-data flag are never updated from here.
     */
    protected open fun bindObservers() {
        val lifecycleOwner = context as? AppCompatActivity ?: return
        // An empty emitted collection switches the chart to its no-data display.
        LiveDataObservers.observe(viewModel.getViewModel(), lifecycleOwner, this) { chartView.showNoData = it.isEmpty() }
        LiveDataObservers.observe(viewModel.getCanGoNext(), lifecycleOwner, this) {
            range = it
            refresh()
        }
    }

    /**
     * Hook for subclasses to redraw content. refresh calls it after the date bar is updated.
     */
    protected open fun onDataChanged() {}

    /**
     * Arrows become INVISIBLE rather than GONE, so they keep their layout space and the date label
     * does not move when one disappears.
     */
    protected open fun updateDateBar() {
        with(rootView) {
            findViewById<TextView>(R.id.tv_date_rank).text = chartState.formatStartLabel()
            findViewById<ImageView>(R.id.iv_next).visibility = if (!canGoNext()) View.INVISIBLE else View.VISIBLE
            findViewById<ImageView>(R.id.iv_pre).visibility = if (!canGoPrevious()) View.INVISIBLE else View.VISIBLE
        }
    }

    /**
     * The counts decide whether a comparison is possible, and the values decide its direction. A
     * zero current count clears the trend. A zero previous count shows a "no data" sentence.
     * Otherwise the sign of thisValue minus lastValue picks the arrow, color and sentence. For
     * example, thisValue 1800 and lastValue 3000 give totalDiff -1200, so the secondary arrow is
     * shown and 1200 is formatted.
     */
    protected fun updateTrend(thisCount: Long, lastCount: Long, thisValue: Long, lastValue: Long) {
        with(rootView) {
            if (thisCount == 0L) {
                findViewById<ImageView>(R.id.iv_trend).visibility = View.GONE
                findViewById<TextView>(R.id.tv_trend).text = ""
            } else if (lastCount == 0L) {
                findViewById<TextView>(R.id.tv_trend).let {
                    it.setTextColor(
                        ContextCompat.getColor(this@ChartCard.context, io.moreless.tide2.R.color.label_secondary)
                    )
                    findViewById<ImageView>(R.id.iv_trend).visibility = View.GONE
                    // When a later period exists, the sentence names the previous period through
                    // formatPreLabel. Otherwise a fixed "previous" wording is used.
                    it.text = if (!chartState.disableNext) {
                        this@ChartCard.context.getString(
                            chartState.labelResIds[TimeConfig.Companion.labelNoDataSome],
                            chartState.formatPreLabel()
                        )
                    } else this@ChartCard.context.getString(
                        chartState.labelResIds[TimeConfig.Companion.labelNoDataPrev]
                    )
                }
            } else {
                // The three branches below cover every sign of totalDiff, so the icon and text are
                // always set for nonzero counts.
                val totalDiff = thisValue - lastValue
                when {
                    totalDiff > 0 -> {
                        findViewById<ImageView>(R.id.iv_trend).visibility = View.VISIBLE
                        // Only a rise uses the subclass accent icon and color.
                        findViewById<ImageView>(R.id.iv_trend).setImageResource(upIconRes)
                        findViewById<ImageView>(R.id.iv_trend).imageTintList =
                            Converters.convertColorToColorStateList(accentColor)
                        findViewById<TextView>(R.id.tv_trend).let {
                            it.setTextColor(accentColor)
                            it.text = if (!chartState.disableNext)
                                this@ChartCard.context.getString(
                                    chartState.labelResIds[TimeConfig.Companion.labelMoreThanSome],
                                    chartState.formatPreLabel(),
                                    TimeFormats.formatDuration(this@ChartCard.context, totalDiff)
                                ) else this@ChartCard.context.getString(
                                chartState.labelResIds[TimeConfig.Companion.labelMoreThanPrev],
                                TimeFormats.formatDuration(this@ChartCard.context, totalDiff)
                            )
                        }
                    }
                    totalDiff == 0L -> {
                        with(findViewById<TextView>(R.id.tv_trend)) {
                            setTextColor(
                                ContextCompat.getColor(this@ChartCard.context, io.moreless.tide2.R.color.label_secondary)
                            )
                            rootView.findViewById<ImageView>(R.id.iv_trend).visibility = View.GONE
                            text = when {
                                !chartState.disableNext -> this@ChartCard.context.getString(
                                    chartState.labelResIds[TimeConfig.Companion.labelSameWithSome],
                                    chartState.formatPreLabel()
                                )
                                else -> this@ChartCard.context.getString(
                                    chartState.labelResIds[TimeConfig.Companion.labelSameWithPrev]
                                )
                            }
                        }
                    }
                    totalDiff < 0 -> {
                        with(findViewById<TextView>(R.id.tv_trend)) {
                            setTextColor(
                                ContextCompat.getColor(this@ChartCard.context, io.moreless.tide2.R.color.label_secondary)
                            )
                            with(rootView.findViewById<ImageView>(R.id.iv_trend)) {
                                visibility = View.VISIBLE
                                setImageResource(io.moreless.tide2.R.drawable.ic_arrow_up_circle_fill_secondary)
                                imageTintList = Converters.convertColorToColorStateList(
                                    ContextCompat.getColor(this@ChartCard.context, io.moreless.tide2.R.color.label_secondary)
                                )
                            }
                            text = when {
                                !chartState.disableNext -> this@ChartCard.context.getString(
                                    chartState.labelResIds[TimeConfig.Companion.labelLessThanSome],
                                    chartState.formatPreLabel(),
                                    TimeFormats.formatDuration(this@ChartCard.context, -totalDiff)
                                )
                                else -> this@ChartCard.context.getString(
                                    chartState.labelResIds[TimeConfig.Companion.labelLessThanPrev],
                                    TimeFormats.formatDuration(this@ChartCard.context, -totalDiff)
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the value to setMinsAbbr on the summary UnitTextView.
     */
    fun setMinsAbbr2(value: Int) = with(rootView) {
        findViewById<UnitTextView>(R.id.tv_sum).setMinsAbbr(value)
    }

    /**
     * Builds a line chart whose points are scaled to 0..1 between min and max. A negative max or
     * min means "take it from the data". For example, values 10, 30 and 50 with defaults give
     * realMax 50, realMin 10 and span 40, so 30 maps to 0.5.
     */
    protected fun buildChart(
        dataList: List<StatSummary>,
        getXAxisDataValue: (StatSummary) -> Long,
        formatValueLabel: (Long) -> String,
        max: Long = -1,
        min: Long = -1,
    ): AxisLineChart = AxisLineChart(context).apply {
        showDashTop = true
        showDashBottom = true
        color = this@ChartCard.accentColor
        if (dataList.isNotEmpty()) {
            val values = dataList.map(getXAxisDataValue)
            // The dataList check above guarantees maxOrNull and minOrNull return non-null here,
            // which the non-null assertions below rely on.
            val realMax = if (max < 0) values.maxOrNull() else max
            val realMin = if (min < 0) values.minOrNull() else min
            this.topText = formatValueLabel(realMax!!)
            this.bottomText = formatValueLabel(realMin!!)
            val span = (realMax - realMin).toFloat()
            this.xAxisData = buildAxisEntries(dataList) { stat ->
                when {
                    // When every value is equal, the span is zero, so all points are drawn at the
                    // top instead of dividing by zero.
                    span == 0f -> 1f
                    else -> (getXAxisDataValue(stat) - realMin) / span
                }
            }
        } else {
            // With no data, every slot gets the -1 "no value" point.
            this.xAxisData = buildAxisEntries(dataList)
        }
        this.showNoData = dataList.isEmpty()
        // Dots are drawn only when there are 12 points or fewer.
        this.showDot = this.xAxisData.size < 13
    }

    /**
     * Default mapper for buildAxisEntries. It marks a matched stat as having no value, the same as
     * a missing one.
     */
    private object NoValueMapper : (StatSummary) -> Float {
        override fun invoke(stat: StatSummary): Float {
            return -1f
        }
    }

    /**
     * The date bar is updated before the subclass redraws, so onDataChanged sees the current arrow
     * and label state.
     */
    fun refresh() {
        updateDateBar()
        onDataChanged()
    }

    /**
     * Produces exactly one point per chartState.itemList entry, in that order. The stat for a slot
     * is the first one whose extraId, as an Int, equals the slot key. Stats with a null or
     * non-matching extraId are ignored, and empty slots get -1.
     */
    protected fun buildAxisEntries(
        dataList: List<StatSummary>,
        mapper: (StatSummary) -> Float = NoValueMapper,
    ): Array<ChartPoint> {
        val entries = ArrayList<ChartPoint>()
        chartState.itemList.forEach { (x, label) ->
            val stat = dataList.find { it.extraId?.toInt() == x }
            val entry = when {
                stat != null -> ChartPoint(
                    mapper(stat),
                    label
                )
                else -> ChartPoint(-1f, label)
            }
            entries.add(entry)
        }
        return entries.toTypedArray()
    }

    /** The form with the formatter as trailing lambda; differences are not all-new. */
    protected fun formatDiff(thisValue: Long, lastValue: Long, format: (Long) -> String): String =
        formatDiff(thisValue, lastValue, format, false)

    /**
     * Returns the localized comparison sentence, checking the current value first. When both
     * values are zero or less, the text is "no current data". For example, 90 against 60 gives the
     * more/later label with format(30), and 40 against 60 gives the less/earlier label with
     * format(20). allIsNew swaps more/less for later/earlier.
     */
    protected fun formatDiff(
        thisValue: Long,
        lastValue: Long,
        format: (Long) -> String,
        allIsNew: Boolean
    ): String = when {
        thisValue <= 0 -> chartState.getDateText(TimeConfig.Companion.labelNoDataCurrent, "")
        lastValue <= 0 -> chartState.getDateText(TimeConfig.Companion.labelNoDataPrev, "")
        else -> {
            val diff = thisValue - lastValue
            when {
                diff > 0 -> {
                    chartState.getDateText(
                        when {
                            allIsNew -> TimeConfig.Companion.labelLaterThanPrev
                            else -> TimeConfig.Companion.labelMoreThanPrev
                        },
                        format(diff)
                    )
                }
                diff == 0L -> chartState.getDateText(TimeConfig.Companion.labelSameWithPrev, "")
                diff < 0 -> {
                    chartState.getDateText(
                        when {
                            allIsNew -> TimeConfig.Companion.labelEarlierThanPrev
                            else -> TimeConfig.Companion.labelLessThanPrev
                        },
                        format(-diff)
                    )
                }
                else -> ""
            }
        }
    }

    /**
     * Extracts the same measure from both stats with valueOf, then compares them through
     * formatDiff.
     */
    protected fun formatDiffBetween(
        thisStat: StatSummary,
        lastStat: StatSummary,
        valueOf: (StatSummary) -> Long,
        format: (Long) -> String,
        allIsNew: Boolean
    ) = formatDiff(
        valueOf(thisStat),
        valueOf(lastStat),
        format,
        allIsNew
    )

    /** The form with the formatter as trailing lambda; differences are not all-new. */
    protected fun formatDiffBetween(
        thisStat: StatSummary,
        lastStat: StatSummary,
        valueOf: (StatSummary) -> Long,
        format: (Long) -> String
    ) = formatDiffBetween(thisStat, lastStat, valueOf, format, false)

    /**
     * Rebuilds the legend from scratch on each call. Only size decides whether it is hidden,
     * independent of how many tags are passed.
     */
    protected fun buildLegend(
        size: Int,
        tags: List<FocusStatisticTag>,
    ) = with(rootView) {
        findViewById<LinearLayout>(R.id.ll_legend).removeAllViews()
        if (size <= 0) {
            findViewById<LinearLayout>(R.id.ll_legend).visibility = View.GONE
            return@with
        }
        findViewById<LinearLayout>(R.id.ll_legend).visibility = View.VISIBLE
        tags.forEachIndexed { index, tag ->
            val root = LinearLayout(this@ChartCard.context)
            val lp = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).also {
                // Every tag weighs 1 except the last, which takes the remainder of 4. With two
                // tags, the weights are 1 and 3, so up to four tags each occupy a quarter-width
                // slot from the left.
                it.weight = if (index == tags.size - 1) 4 - index.toFloat() else 1f
            }
            root.orientation = LinearLayout.VERTICAL
            findViewById<LinearLayout>(R.id.ll_legend).addView(root, lp)
            root.setPadding(0, 0, dpToPx(this@ChartCard.context, 8f).toInt(), 0)
            // dot
            val bg = TextView(this@ChartCard.context)
            // Corner radii far larger than the 6dp box round the rectangle into a circle.
            bg.background = ShapeDrawable(
                RoundRectShape(FloatArray(8) { dpToPx(this@ChartCard.context, 100f) }, null, null)
            ).also {
                it.paint.color = tag.primaryColor
            }
            LinearLayout.LayoutParams(
                dpToPx(this@ChartCard.context, 6f).toInt(),
                dpToPx(this@ChartCard.context, 6f).toInt()
            ).also {
                it.bottomMargin = dpToPx(this@ChartCard.context, 6f).toInt()
            }.also {
                root.addView(bg, it)
            }
            val text = TextView(this@ChartCard.context)
            text.text = tag.tag
            text.textSize = 11f
            text.setTextColor(tag.primaryColor)
            text.setSingleLine()
            // Long tag names stay on one line and are cut with an ellipsis at the end.
            text.ellipsize = TextUtils.TruncateAt.END
            root.addView(text)
        }
    }
}
