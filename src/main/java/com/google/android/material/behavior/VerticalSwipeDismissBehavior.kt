/*
 * A CoordinatorLayout behaviour that creates one ViewDragHelper on the first touch and reuses it
 * after that. The helper captures the child and lets it move only vertically. On release, the
 * callback picks the original top, one height above or one height below. The settle is animated
 * frame by frame through SettleRunnable, and the child is hidden once a dismiss has finished
 * moving.
 */
package com.google.android.material.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import kotlin.math.abs

/**
 * The app's own swipe-to-dismiss behaviour for the vertical direction (the library one only
 * swipes sideways): a child dragged up or down by more than half its height, or flung, slides
 * out and is hidden; otherwise it settles back.
 */
open class VerticalSwipeDismissBehavior<V : View>(context: Context, attrs: AttributeSet?) :
    CoordinatorLayout.Behavior<V>(context, attrs) {

    private var dragHelper: ViewDragHelper? = null
    /**
     * The child's top when the drag was captured; release measures the distance from it and
     * settles back to it.
     */
    private var originalTop = 0

    private val callback = object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean = true

        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            originalTop = capturedChild.top
        }

        // The vertical position is never clamped, so the child can be dragged past the parent's
        // edges.
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int = top

        // Returning the current left keeps the child from moving sideways.
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int = child.left

        // A non-zero vertical range lets ViewDragHelper capture vertical drags that start on
        // clickable children.
        override fun getViewVerticalDragRange(child: View): Int = child.height

        override fun onViewReleased(child: View, xvel: Float, yvel: Float) {
            val moved = child.top - originalTop
            // Example: at a height of 200, a drag of -120 passes the 100 threshold and dismisses
            // upward. A drag of 20 with yvel 1500 px/s dismisses downward as a fling. A drag of
            // -10 with yvel +1500 goes up, because the moved check comes first.
            val dismiss = abs(moved) > child.height / 2 || abs(yvel) > FLING_VELOCITY
            val target = when {
                !dismiss -> originalTop
                moved < 0 || yvel < 0 -> originalTop - child.height
                else -> originalTop + child.height
            }
            // True means the child still has to move, so one settle step runs per animation frame.
            // False means it is already at the target.
            if (dragHelper?.settleCapturedViewAt(child.left, target) == true) {
                ViewCompat.postOnAnimation(child, SettleRunnable(child, dismiss))
            } else if (dismiss) {
                child.visibility = View.GONE
            }
        }
    }

    private inner class SettleRunnable(private val view: View, private val dismiss: Boolean) : Runnable {
        override fun run() {
            // continueSettling advances the settle one step and returns false once it has
            // finished. Only then is a dismissed child hidden.
            if (dragHelper?.continueSettling(true) == true) {
                ViewCompat.postOnAnimation(view, this)
            } else if (dismiss) {
                view.visibility = View.GONE
            }
        }
    }

    private fun helper(parent: CoordinatorLayout): ViewDragHelper =
        dragHelper ?: ViewDragHelper.create(parent, callback).also { dragHelper = it }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, ev: MotionEvent): Boolean {
        // Touches that start outside the child are left to the parent and other children.
        if (!parent.isPointInChildBounds(child, ev.x.toInt(), ev.y.toInt())) return false
        return helper(parent).shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, ev: MotionEvent): Boolean {
        helper(parent).processTouchEvent(ev)
        // Once the child receives touches, it consumes all of them.
        return true
    }

    companion object {
        private const val FLING_VELOCITY = 1000f
    }
}
