/*
 * Base for list item views that bind one data item and can force their size to the app's layout
 * grid at measure time. Subclasses supply bind and set the grid and ratio fields, and onMeasure
 * turns those fields into exact measure specs.
 */
package io.moreless.tide3.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.util.GridMetrics

/**
 * Item view of the explore lists: binds one item of type [T], carries the string resource used as
 * the tracking source ([analyzerKey], [analyzerClickKey]) and sizes itself on the layout grid.
 * With a positive [widthGridCount] the width spans that many grid columns; with a positive
 * [widthHeightRatio] the height follows from the width.
 */
abstract class AnalyzerContainerLayout<T> : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /** String resource naming the page or group the item is shown in, sent as the tracking source. */
    open var analyzerKey: Int = 0

    /** String resource of the click event; 0 or less sends no event. */
    open var analyzerClickKey: Int = 0

    /** Columns of the layout grid the view spans; 0 or less keeps the measured width. */
    open var widthGridCount: Int = 0

    /** Width divided by height; 0 or less keeps the measured height. */
    open var widthHeightRatio: Float = 0f

    abstract fun bind(data: T)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthSpec = widthMeasureSpec
        var heightSpec = heightMeasureSpec
        // Without a positive column count both specs from the parent pass through and the ratio is
        // ignored.
        val columns = widthGridCount
        if (columns > 0) {
            // If the grid reports 300 px for the columns and the ratio is 1.5, the width becomes
            // exactly 300 and the height 300 / 1.5 = 200; the division is truncated to whole
            // pixels.
            val width = GridMetrics.INSTANCE.getSpanWidth(columns)
            widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
            val ratio = widthHeightRatio
            if (ratio > 0f) {
                heightSpec = View.MeasureSpec.makeMeasureSpec((width / ratio).toInt(), View.MeasureSpec.EXACTLY)
            }
        }
        super.onMeasure(widthSpec, heightSpec)
    }
}
