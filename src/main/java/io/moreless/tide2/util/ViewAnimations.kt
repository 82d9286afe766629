/*
 * Shows a view through a VisibilityAnimator, either at once or after a delay, with a chosen
 * animation variant. The mask overload lets Java callers select the defaults by setting bits.
 */
package io.moreless.tide2.util

import android.view.View
import io.moreless.tide2.download.VisibilityAnimator

/**
 * Shows a view through the page's VisibilityAnimator, so it appears with the animation registered
 * for it (or at once when none is registered).
 */
object ViewAnimations {

    /** Makes [view] visible with animation [variant] after [delayMillis] ms. */
    @JvmStatic
    fun animate(animator: VisibilityAnimator, view: View, variant: Int, delayMillis: Long) {
        // A delay of zero or less shows the view at once, within this call.
        if (delayMillis <= 0L) {
            animator.setVisibilityAnimated(view, View.VISIBLE, variant, true)
        } else {
            // The delayed show is posted to the view, so it runs later on the UI thread.
            view.postDelayed({ animator.setVisibilityAnimated(view, View.VISIBLE, variant, true) }, delayMillis)
        }
    }

    /** Java form with Kotlin's default mask: bit 2 means variant 0, bit 4 means no delay. */
    @JvmStatic
    fun animate(animator: VisibilityAnimator, view: View, variant: Int, delayMillis: Long, mask: Int, marker: Any?) =
        animate(animator, view, if (mask and 2 != 0) 0 else variant, if (mask and 4 != 0) 0L else delayMillis)

    /** Shows a module button at once with the default animation. */
    @JvmStatic
    fun animateButton(animator: VisibilityAnimator, view: View) = animate(animator, view, 0, 0L)
}
