/*
 * Positions a swipe-dismissable view directly above an anchor view inside a CoordinatorLayout. The
 * anchor's id is read once from the layout attributes when the behavior is built. That id is then
 * looked up on every layout pass, so the anchor must already have been laid out by the parent
 * before this child.
 */
package io.moreless.tide2.relax.view.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.behavior.VerticalSwipeDismissBehavior
import io.moreless.tide2.R

class SuggestionsBehavior(context: Context, set: AttributeSet) : VerticalSwipeDismissBehavior<View>(context, set) {
    private val anchorViewId: Int

    init {
        val a = context.obtainStyledAttributes(set, R.styleable.SuggestionsBehavior)
        // Reads the first attribute of the SuggestionsBehavior styleable, falling back to 0 when
        // it is unset; the typed array is recycled only after this read.
        anchorViewId = a.getResourceId(0, 0)
        a.recycle()
    }

    // Places the view right above the anchor view, keeping its left and bottom margins.
    override fun onLayoutChild(parent: CoordinatorLayout, view: View, layoutDirection: Int): Boolean {
        val anchor: View = parent.findViewById(anchorViewId)
        val lp = view.layoutParams as ViewGroup.MarginLayoutParams
        // Example: anchor top 800, bottomMargin 16 and measured height 100 give bottom 784 and top
        // 684.
        val bottom = anchor.top - lp.bottomMargin
        val top = bottom - view.measuredHeight
        val left = lp.leftMargin
        view.layout(left, top, left + view.measuredWidth, bottom)
        // Returning true tells CoordinatorLayout that the child is already placed, so it skips its
        // default layout.
        return true
    }
}
