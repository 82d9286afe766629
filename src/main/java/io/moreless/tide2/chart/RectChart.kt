/*
 * Draws a list of coloured bars after super.onDraw. Their fractional positions and sizes become
 * pixels through the chartLeft, chartWidth, chartHeight and chartBottom values inherited from
 * AxisChart.
 */
package io.moreless.tide2.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import app.chart.axis.AxisChart

/**
 * Chart of sleep stages: each [RectItem] is a bar standing on the chart bottom, placed and sized
 * as fractions of the chart area. Placeholder bars may be shown together with the no-data text.
 */
class RectChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AxisChart(context, attrs) {

    private val rectPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    private var rects: List<RectItem> = emptyList()

    /** Replaces the bars and redraws. */
    fun setRectList(rectList: List<RectItem>) {
        // The list is kept as passed, not copied; an empty list leaves only what super.onDraw and
        // drawNoData draw.
        rects = rectList
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!sizeValid) {
            return
        }
        rects.forEach { item ->
            val left = chartLeft + item.x * chartWidth
            // Example: chartLeft 40, chartWidth 800, x 0.25 and width 0.1 give a bar from 240 to
            // 320 pixels, and height 0.5 of a 300-pixel chart puts its top 150 pixels above
            // chartBottom.
            val right = left + item.width * chartWidth
            val top = chartBottom - item.height * chartHeight
            rectPaint.color = item.color
            canvas.drawRect(left, top, right, chartBottom.toFloat(), rectPaint)
        }
        // Placeholder bars stay under the no-data text.
        drawNoData(canvas)
    }

    /**
     * One bar: [x] and [width] are fractions of the chart width, [height] a fraction of its
     * height, [color] an ARGB colour.
     */
    class RectItem(val x: Float, val width: Float, val height: Float, val color: Int)
}
