/*
 * Lays out a chart area inside an Android view and draws x-axis labels, dashed dividers, frame
 * lines and an optional no-data message. Reserved bottom space holds one or two text lines of
 * labels. onLayout computes the chart's width, height and right and bottom edges. calculatePoints
 * then places each ChartPoint at the centre of an equal-width column, with its y taken from
 * valueToY. onDraw runs in a fixed order: frame, label thinning, label row with dividers, point
 * titles, then the no-data text.
 */
package app.chart.axis

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import io.moreless.tide2.R
import io.moreless.tide2.download.TideLog
import io.moreless.tide2.util.dpToPx
import io.moreless.tide2.util.spToPx

abstract class AbstractXAxisChart : View {
    private val tag = "XAxisChart" + javaClass.simpleName

    var textMargin = dpToPx(context, 4f)
        set(value) {
            field = value
            updateChartHeight()
        }
    var textNoData: String = context.getString(R.string.label_no_data)
        set(value) {
            field = value
            invalidate()
        }

    // 文字大小
    var bottomTextSize = spToPx(context, 13f)
        set(value) {
            field = value
            textPaint.textSize = value
            // Ascent is negative, so ascent -12 and descent 3 give a line height of 15.
            textLineHeight = textPaint.fontMetrics.descent - textPaint.fontMetrics.ascent
            updateChartHeight()
        }

    protected val textPaint: Paint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.label_teritiary)
        textSize = bottomTextSize
    }
    var textLineHeight = textPaint.fontMetrics.descent - textPaint.fontMetrics.ascent
    /**
     * Half of descent plus ascent, e.g. (3 - 12) / 2 = -4.5; subtracting it from a centre y gives
     * a baseline that vertically centres the text.
     */
    protected var textBaseLineOffset = (textPaint.descent() + textPaint.ascent()) / 2

    val borderPaint: Paint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.system_grey6)
        style = Paint.Style.STROKE
        strokeWidth = dpToPx(context, 1f)
    }
    val dashPaint: Paint = Paint().apply {
        style = Paint.Style.STROKE
        color = ContextCompat.getColor(context, R.color.system_grey6)
        pathEffect = DashPathEffect(floatArrayOf(20f, 20f), 0f)
        strokeWidth = dpToPx(context, 1f)
    }

    /**
     * Positions are computed here only once the chart has a size; before that, onLayout computes
     * them.
     */
    var xAxisData: Array<ChartPoint> = arrayOf()
        set(value) {
            field = value
            if (sizeValid) {
                TideLog.instance.debug(tag, "setxAxisData called", null)
                calculatePoints()
            }
            invalidate()
        }
    var xAxisTextArr: Array<String> = arrayOf()
        set(value) {
            field = value
            // Each label gets an empty subText.
            xAxisLine = value.map { XAxisItem(it) }.toTypedArray()
            invalidate()
        }
    var xAxisLine: Array<XAxisItem> = arrayOf()

    var bottomTextLines = 2
        set(value) {
            field = value
            // Example: 2 lines of height 15 with margin 4 reserve 38 px, and the bottomOffset
            // setter then updates the chart height.
            bottomOffset = value * (textLineHeight + textMargin)
        }

    protected val chartLeft: Int = dpToPx(context, 4f).toInt()

    // 文字底部偏移量
    protected var bottomOffset = bottomTextLines * (textMargin + textLineHeight)
        set(value) {
            field = value
            updateChartHeight()
        }

    /**
     * Computed once at construction from the initial text line height.
     */
    protected val chartTop: Int = textLineHeight.toInt() / 2

    var showXDivider = true
    var showDashBottom = false
    var showDashTop = false
    var showBorder = false
    var showBottom = false
    var showNoData = false
    var showBottomGap = false
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Space kept free to the right of the chart, subtracted from the view width.
     */
    protected var rightOffset = 0
        private set

    protected var chartWidth: Int = 0
    protected var chartHeight: Int = 0
    protected var chartRight: Int = 0
    protected var chartBottom: Int = 0
    protected var gap = 0f

    /**
     * Both sizes are 0 until the view is wider and taller than its margins and offsets.
     */
    val sizeValid: Boolean
        get() = chartWidth > 0 && chartHeight > 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context) : super(context)

    private fun drawFrame(canvas: Canvas) {
        if (showBorder) {
            canvas.drawRect(chartLeft.toFloat(), chartTop.toFloat(), chartRight.toFloat(), chartBottom.toFloat(), borderPaint)
        }
        if (showBottom) {
            canvas.drawLine(chartLeft.toFloat(), chartBottom.toFloat(), chartRight.toFloat(), chartBottom.toFloat(), borderPaint)
        }
        // Both dashed lines go into one path so they take a single draw call; with neither flag
        // set, the path is empty.
        val path = Path()
        if (showDashTop) {
            path.moveTo(chartLeft.toFloat(), chartTop.toFloat())
            path.lineTo(chartRight.toFloat(), chartTop.toFloat())
        }
        if (showDashBottom) {
            path.moveTo(chartLeft.toFloat(), chartBottom.toFloat())
            path.lineTo(chartRight.toFloat(), chartBottom.toFloat())
        }
        canvas.drawPath(path, dashPaint)
    }

    // Keeps only the outer labels (plus an odd last one) until their total width fits the chart
    private fun fitXAxisLine(list: MutableList<XAxisItem>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        var totalWidth = 0f
        for (item in list) {
            totalWidth += textPaint.measureText(item.text)
        }
        // Example with 7 labels that are too wide: half is 2, label 6 is held back, and the loop
        // yields [0, 1, 4, 5], giving [0, 1, 4, 5, 6]. The recursion repeats until the labels fit
        // or fewer than 4 remain.
        if (totalWidth > chartWidth && list.size >= 4) {
            val half = list.size / 2 - 1
            val reduced = ArrayList<XAxisItem>()
            var last: XAxisItem? = null
            if (list.size % 2 == 1) {
                last = list.last()
                list.removeAt(list.size - 1)
            }
            for (index in half - 1 downTo 0) {
                reduced.add(0, list[index])
                reduced.add(list[list.size - index - 1])
            }
            if (last != null) {
                reduced.add(last)
            }
            fitXAxisLine(reduced)
        } else {
            // The result replaces xAxisLine, so the next draw starts from the already reduced
            // list.
            xAxisLine = list.toTypedArray()
        }
    }

    private fun drawBottomText(x: Float, text: String, canvas: Canvas, isSubText: Boolean = false) {
        val textWidth = textPaint.measureText(text)
        // The label is centred on x, pushed right if it would pass chartLeft, then pushed left if
        // it would pass chartRight. E.g. chartRight 300, width 40, x 290 gives left 270 and right
        // 310, so it is drawn at 260.
        var left = x - textWidth / 2
        if (left < chartLeft) {
            left = chartLeft.toFloat()
        }
        val right = left + textWidth
        // With two or more lines, main labels sit one line plus margin above the view bottom. Sub
        // text, and labels when only one line is reserved, sit on the view's bottom edge.
        canvas.drawText(
            text,
            if (right > chartRight) chartRight - textWidth else left,
            if (!isSubText && bottomTextLines >= 2) height - textLineHeight - textMargin else height.toFloat(),
            textPaint
        )
    }

    private fun drawXAxis(canvas: Canvas) {
        val data = xAxisData
        if (data.isEmpty()) {
            return
        }
        // Only points with a non-empty title get a label, centred under the x set by
        // calculatePoints.
        for (point in data) {
            val title = point.title
            if (title != null && title.isNotEmpty()) {
                TideLog.instance.debug(tag, "drawXAxis() called centerX : ${point.x} title:$title", null)
                drawBottomText(point.x, title, canvas)
            }
        }
    }

    private fun drawXAxisLine(canvas: Canvas) {
        if (xAxisLine.isEmpty()) {
            return
        }
        // Labels are spread from chartLeft to chartRight inclusive. E.g. chartLeft 8, width 300
        // and 4 labels give x = 8, 108, 208, 308; a single label sits at chartLeft.
        val step = if (xAxisLine.size > 1) chartWidth.toFloat() / (xAxisLine.size - 1) else 0f
        val path = Path()
        val items = xAxisLine
        // Only every n-th label is drawn, depending on how many there are
        val interval = when {
            items.size < 5 -> 1
            items.size < 8 -> 2
            items.size < 12 -> 3
            else -> 4
        }
        for ((index, item) in items.withIndex()) {
            val x = chartLeft + index * step
            // showBottomGap draws every label regardless of the interval.
            if (index % interval == 0 || showBottomGap) {
                drawBottomText(x, item.text, canvas)
                // Start is the first index after the previously drawn label. E.g. interval 3 at
                // index 6 scans 6, 5, 4.
                var start = index - interval + 1
                if (start < 0) {
                    start = 0
                }
                // Nearest sub text among the labels skipped since the previous drawn one
                val subItem = (index downTo start)
                    .map { xAxisLine[it] }
                    .firstOrNull { it.subText.isNotEmpty() }
                if (subItem != null) {
                    drawBottomText(x, subItem.subText, canvas, true)
                }
            }
            // Dividers skip index 0 and the last index of xAxisTextArr.
            if (showXDivider && index != 0 && index != xAxisTextArr.size - 1) {
                path.moveTo(x, chartTop.toFloat())
                path.lineTo(x, chartBottom.toFloat())
            }
        }
        canvas.drawPath(path, dashPaint)
    }

    open fun calculatePoints() {
        if (!sizeValid) {
            return
        }
        val data = xAxisData
        // Gap is one column's width. E.g. width 300 with 5 points gives 60, so x = chartLeft + 30,
        // + 90, and so on; with no data the loop does nothing.
        gap = chartWidth.toFloat() / data.size
        for ((index, point) in data.withIndex()) {
            point.x = chartLeft + index * gap + gap / 2
            point.y = valueToY(point.value)
        }
    }

    protected open fun valueToY(value: Float): Float {
        if (value <= 0) {
            return chartHeight.toFloat()
        }
        // The value is a fraction of chartHeight measured up from chartBottom. E.g. bottom 200,
        // height 180 and value 0.5 give 110; 1 reaches chartTop.
        return chartBottom - value * chartHeight
    }

    /**
     * Drawn only when enabled and the chart has a valid size.
     */
    open fun drawNoData(canvas: Canvas) {
        if (showNoData && sizeValid) {
            drawNoDataText(canvas)
        }
    }

    fun drawNoDataText(canvas: Canvas) {
        val lines = textNoData.split("\n")
        if (lines.isEmpty()) {
            return
        }
        val paint = Paint()
        paint.color = ContextCompat.getColor(context, R.color.system_grey3)
        paint.textSize = spToPx(context, 17f)
        // The widest line sets a shared left edge, so the block is centred horizontally as a
        // whole.
        val maxWidth = lines.map { paint.measureText(it) }.maxOrNull()!!
        // Vertically centres the block of lines inside the chart area
        val startY = chartTop + (chartHeight - lines.size * textLineHeight) / 2 + textLineHeight / 2
        lines.forEachIndexed { index, line ->
            val y = index * textLineHeight + startY - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(line, chartLeft + chartWidth / 2 - maxWidth / 2, y, paint)
        }
    }

    open fun updateChartWidth() {
        // When the view is narrower than the left margin plus rightOffset, both values become 0,
        // making sizeValid false.
        if (width < chartLeft + rightOffset) {
            chartWidth = 0
            chartRight = 0
        } else {
            chartWidth = width - chartLeft - rightOffset
            chartRight = width - rightOffset
        }
    }

    open fun updateChartHeight() {
        // When the view is shorter than chartTop plus bottomOffset, both values become 0, making
        // sizeValid false.
        if (height < chartTop + bottomOffset) {
            chartHeight = 0
            chartBottom = 0
        } else {
            chartHeight = height - chartTop - bottomOffset.toInt()
            chartBottom = height - bottomOffset.toInt()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawFrame(canvas)
        // Thinning runs on every draw, before the label row uses xAxisLine.
        fitXAxisLine(xAxisLine.toMutableList())
        drawXAxisLine(canvas)
        drawXAxis(canvas)
        drawNoData(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        TideLog.instance.debug(tag, "onLayout: width - $width", null)
        // Sizes and points are recomputed only when the layout actually changed: height first,
        // then width, then points.
        if (!changed) {
            return
        }
        updateChartHeight()
        updateChartWidth()
        if (sizeValid) {
            calculatePoints()
        }
    }

    /**
     * A label with optional sub text drawn below it.
     */
    class XAxisItem(val text: String, val subText: String = "")
}
