/*
 * Lays out a horizontal picker strip that keeps restyling its TextView children so the one at the
 * strip's horizontal center looks selected. Restyling runs after every layout pass and every
 * horizontal scroll step. When scrolling goes idle, the centered child's tag is parsed as the item
 * index and reported once per change to the listener. Smooth scrolls use a scroller whose speed is
 * fixed per physical inch.
 */
package io.moreless.tide3.daily.common.widget.picker

import android.content.Context
import android.graphics.Typeface
import android.util.DisplayMetrics
import android.util.TypedValue
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class PickerLayoutManager protected constructor() : LinearLayoutManager(null) {

    /**
     * Color fields hold color resource ids; 0 means the text color is left as it is.
     */
    private var selectedTextColor: Int = 0
    /**
     * Sizes are applied in sp and stay 0 unless set elsewhere.
     */
    private var selectedTextSize: Float = 0f
    private var unselectedTextColor: Int = 0
    private var unselectedTextSize: Float = 0f

    private var listener: OnItemSelectedListener? = null
    /**
     * Starts at 0, so settling on the item tagged 0 first fires no callback.
     */
    private var selectedPosition: Int = 0

    interface OnItemSelectedListener {
        fun onItemSelected(layoutPosition: Int)
    }

    // The item whose center lies within half its width of the layout's center is shown as selected.
    private fun updateTextStyles() {
        val selectedViewMaxWidth = getWidth() / 2.0f
        for (layoutPosition in 0 until getChildCount()) {
            val textView = getChildAt(layoutPosition) as TextView
            // Child's center x: left 250, right 350 gives 300. In a 600-wide layout the center is
            // 300, and the gap 0 is under width/2 (integer) 50, so the child is selected.
            val textViewLength = (getDecoratedLeft(textView) + getDecoratedRight(textView)) / 2.0f
            if (Math.abs(selectedViewMaxWidth - textViewLength) < textView.width / 2) {
                if (selectedTextColor != 0) {
                    textView.setTextColor(ContextCompat.getColor(textView.context, selectedTextColor))
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize)
                textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            } else {
                if (unselectedTextColor != 0) {
                    textView.setTextColor(ContextCompat.getColor(textView.context, unselectedTextColor))
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, unselectedTextSize)
                textView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // In vertical orientation no horizontal scroll is consumed and styles are not updated.
        return if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
            val r = super.scrollHorizontallyBy(dx, recycler, state)
            updateTextStyles()
            r
        } else {
            0
        }
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val scroller = CenterSmoothScroller(recyclerView.context)
        scroller.setTargetPosition(position)
        startSmoothScroll(scroller)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        updateTextStyles()
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // Only a settled scroll with a listener attached picks the selection.
        if (state == RecyclerView.SCROLL_STATE_IDLE && listener != null) {
            val selectedViewMaxWidth = getWidth() / 2.0f
            // Stays at child 0 if no child is centered; if several match, the last one wins.
            var true_item = 0
            for (layoutPosition in 0 until getChildCount()) {
                val textView = getChildAt(layoutPosition) as TextView
                val textViewLength = (getDecoratedLeft(textView) + getDecoratedRight(textView)) / 2.0f
                if (Math.abs(selectedViewMaxWidth - textViewLength) < textView.width / 2) {
                    true_item = layoutPosition
                }
            }
            val textView = getChildAt(true_item)
            // The reported value is the child's tag, not its child index, so every child needs an
            // integer tag.
            true_item = Integer.parseInt(textView?.tag.toString())
            // Repeated settles on the same item are not reported again.
            if (selectedPosition == true_item) {
                return
            }
            selectedPosition = true_item
            listener?.onItemSelected(true_item)
        }
    }

    private class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // Milliseconds per pixel: at 480 dpi this is 1/3 ms, so 1000 px takes about 333 ms.
            return 160f / displayMetrics.densityDpi
        }

    }
}
