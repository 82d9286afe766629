/*
 * Lets FrameLayout place its children first, then moves each child without a gravity of its own to
 * a top chosen by the bias; children with a gravity keep FrameLayout's placement.
 */
package io.moreless.tide3.daily.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Base of the report card views: a frame the cards inflate their content into. Its bias (0..1)
 * places the single content block vertically inside the frame when the frame is taller than it.
 */
open class BiasGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var bias: Float = 0.5f
        set(value) {
            // Values outside 0..1 are clamped, and a change lays the frame out again.
            field = value.coerceIn(0f, 1f)
            requestLayout()
        }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val height = bottom - top - paddingTop - paddingBottom
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val free = height - child.measuredHeight
            // Gravity -1 is FrameLayout's unset gravity, and a child as tall as the space or
            // taller is left alone. With 400 px of space, a 100 px child and bias 0.25, the top
            // becomes paddingTop + 75; margins are not added.
            if (free > 0 && (child.layoutParams as? LayoutParams)?.gravity == -1) {
                val childTop = paddingTop + (free * bias).toInt()
                child.layout(child.left, childTop, child.right, childTop + child.measuredHeight)
            }
        }
    }
}
