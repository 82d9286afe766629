/*
 * Draws on top of the base chart's output, and only when the base reports a usable size and data.
 * Each pass recolours both paints from color, then draws the curve path, the separate line
 * segments and the single points, then optional dots on every point that has a value. Last come
 * the two right-aligned labels.
 */
package app.chart.axis

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import io.moreless.tide2.util.dpToPx

/**
 * Line chart of the statistics cards: the curve through the points in [color], optional dots on
 * the points, and the labels of the top and bottom dashed lines ([topText], [bottomText]).
 */
class AxisLineChart(context: Context) : CurveChart(context) {
    /**
     * Only the colour asks for a redraw when set; the texts and showDot are read at the next draw.
     */
    var color: Int = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }
    var topText: String = ""
    var bottomText: String = ""
    var showDot: Boolean = false

    private val linePaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = dpToPx(context, 2f)
    }
    private val dotPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }
    private val dotRadius = dpToPx(context, 3f)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The base draws first. When its size is invalid or it shows the no-data state, nothing of
        // this chart is added.
        if (!sizeValid || showNoData) {
            return
        }
        linePaint.color = color
        dotPaint.color = color
        canvas.drawPath(path, linePaint)
        // Each pair in lineList is drawn as its own straight segment with the curve's paint. Every
        // point in singlePointList gets a dot whether or not showDot is set.
        lineList.forEach { (start, end) -> canvas.drawLine(start.x, start.y, end.x, end.y, linePaint) }
        singlePointList.forEach { canvas.drawCircle(it.x, it.y, dotRadius, dotPaint) }
        if (showDot) {
            // Negative values mark slots without data, so they get no dot.
            xAxisData.filter { it.value >= 0 }.forEach { canvas.drawCircle(it.x, it.y, dotRadius, dotPaint) }
        }
        // The labels sit just above their dashed lines, at the right end.
        val right = (chartRight - textMargin)
        textPaint.textAlign = Paint.Align.RIGHT
        if (topText.isNotEmpty()) canvas.drawText(topText, right, chartTop - textMargin + textLineHeight, textPaint)
        if (bottomText.isNotEmpty()) canvas.drawText(bottomText, right, chartBottom - textMargin, textPaint)
        // textPaint belongs to the base chart, so left alignment is restored for whatever draws
        // with it next.
        textPaint.textAlign = Paint.Align.LEFT
    }
}
