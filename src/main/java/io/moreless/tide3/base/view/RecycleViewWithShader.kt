/*
 * Turns vertical scrolling into a fade fraction: each scroll event reads the total vertical offset
 * and hands the callback that offset divided by the maximum, capped at 1.
 */
package io.moreless.tide3.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.min

/**
 * A list that reports how far it has scrolled as a 0..1 fraction of [setMaxScrollOffset] (the
 * title above it fades in with that fraction).
 */
class RecycleViewWithShader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    interface ScrollCallback {
        fun onScrolled(alpha: Float)
    }

    private var maxScrollOffset = 0
    private var scrollCallBack: ScrollCallback? = null

    init {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val offset = computeVerticalScrollOffset()
                // Without a positive maximum the title shows at once on any scroll.
                val alpha = if (maxScrollOffset <= 0) {
                    if (offset > 0) 1f else 0f
                } else {
                    // With a maximum of 300 px, an offset of 150 gives 0.5 and any offset of 300
                    // or more gives 1.
                    min(offset.toFloat() / maxScrollOffset, 1f)
                }
                scrollCallBack?.onScrolled(alpha)
            }
        })
    }

    fun setMaxScrollOffset(offset: Int) {
        maxScrollOffset = offset
    }

    /**
     * Passing null stops the reports; only one callback is held at a time.
     */
    fun setScrollCallBack(callback: ScrollCallback?) {
        scrollCallBack = callback
    }
}
