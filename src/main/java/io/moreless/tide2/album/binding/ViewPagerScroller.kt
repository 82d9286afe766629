/*
 * This lets callers such as the banner auto-scroll move a ViewPager2 to another page over a chosen
 * duration.
 */
package io.moreless.tide2.album.binding

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.viewpager2.widget.ViewPager2

// Scrolls through a fake drag so the page change runs with the given duration and interpolator
@SuppressLint("Recycle")
fun smoothScrollTo(
    pager: ViewPager2,
    index: Int,
    duration: Long,
    interpolator: TimeInterpolator? = AccelerateDecelerateInterpolator(),
    velocity: Int = pager.width
) {
    // The drag distance is one velocity per page, which defaults to the pager width. For example,
    // a 1080 px pager moving one page ahead animates from 0 to 1080.
    val animator =
        ValueAnimator.ofInt(0, velocity * (index - pager.currentItem))
    var previousValue = 0
    animator.addUpdateListener {
        val now = it.animatedValue as Int
        // Only the change since the last frame is dragged, and it is negated because dragging the
        // content left moves toward higher pages.
        val pxToDrag = (now - previousValue).toFloat()
        pager.fakeDragBy(-pxToDrag)
        previousValue = now
    }

    // The fake drag opens when the animation starts and closes when it ends, and closing it lets
    // the pager settle on the nearest page.
    animator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            pager.beginFakeDrag()
        }

        override fun onAnimationEnd(animation: Animator) {
            pager.endFakeDrag()
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    })

    animator.interpolator = interpolator
    animator.duration = duration
    animator.start()
}
