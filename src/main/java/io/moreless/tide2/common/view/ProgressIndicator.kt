/*
 * A horizontal-style ProgressBar whose progress drawable is replaced by a ProgressRingDrawable and
 * configured from XML attributes, with fallbacks from the Widget_Tide_ProgressArc style and then
 * from app dimension and color resources. The indicator* properties keep no state of their own:
 * each casts progressDrawable and reads or writes the matching field on the ring drawable, so they
 * work only while that drawable is a ProgressRingDrawable. A touch sequence is refused when its
 * ACTION_DOWN falls outside the circle reported by isPointInCircle.
 */
package io.moreless.tide2.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import io.moreless.tide2.R
import io.moreless.tide2.drawable.ProgressRingDrawable
import io.moreless.tide3.base.view.isPointInCircle

class ProgressIndicator(context: Context, attrs: AttributeSet) : ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    init {
        // Must run before the attribute block, because every indicator* setter casts
        // progressDrawable to ProgressRingDrawable and would throw a ClassCastException against
        // the drawable supplied by the horizontal style.
        progressDrawable = ProgressRingDrawable()

        // With defStyleAttr 0 and a default style resource, any attribute missing from XML comes
        // from Widget_Tide_ProgressArc, and only then from the resource or constant passed as each
        // getter's default.
        context.obtainStyledAttributes(
                attrs,
                io.moreless.tide2.R.styleable.ProgressIndicator,
                0,
                R.style.Widget_Tide_ProgressArc).run {
            indicatorStrokeWidth = getDimension(
                    3,
                    this@ProgressIndicator.resources.getDimension(R.dimen.stroke_width_focus_timer_ring))
            indicatorBackgroundColor = getColor(
                    0,
                    ContextCompat.getColor(context, R.color.stroke_color_bg_focus_timer_ring))
            indicatorProgressColor = getColor(
                    2,
                    ContextCompat.getColor(context, R.color.stroke_color_progress_focus_timer_ring))
            indicatorStyle = getInt(
                    4,
                    ProgressRingDrawable.STYLE_ROUND)
            // Base and parent base are both 1, so a plain fraction "50%" and a parent fraction
            // "50%p" both give 0.5, and a missing attribute gives 0f.
            indicatorOvalMinimum = getFraction(
                    1, 1, 1, 0f)
            // The TypedArray must not be read after recycle, so every value is copied into the
            // drawable above first.
            recycle()
        }
    }

    /**
     * Returning false on ACTION_DOWN means this view does not take the gesture, so its later MOVE
     * and UP events are not delivered here; points inside the circle get normal ProgressBar
     * handling.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return if (ev.action == MotionEvent.ACTION_DOWN
                && !isPointInCircle(ev.x, ev.y)) {
            false
        } else super.dispatchTouchEvent(ev)
    }

    /**
     * Reading returns whatever the ring drawable currently holds, including changes made directly
     * on the drawable.
     */
    var indicatorStrokeWidth: Float
        get() = (progressDrawable as ProgressRingDrawable).strokeWidth
        set(value) {
            (progressDrawable as ProgressRingDrawable).strokeWidth = value
        }
    var indicatorBackgroundColor: Int
        get() = (progressDrawable as ProgressRingDrawable).ringColor
        set(value) {
            (progressDrawable as ProgressRingDrawable).ringColor = value
        }
    var indicatorProgressColor: Int
        get() = (progressDrawable as ProgressRingDrawable).arcColor
        set(value) {
            (progressDrawable as ProgressRingDrawable).arcColor = value
        }
    var indicatorStyle: Int
        get() = (progressDrawable as ProgressRingDrawable).style
        set(value) {
            (progressDrawable as ProgressRingDrawable).style = value
        }
    var indicatorOvalMinimum: Float
        get() = (progressDrawable as ProgressRingDrawable).fraction
        set(value) {
            (progressDrawable as ProgressRingDrawable).fraction = value
        }
}
