/*
 * Adds a symmetric 300 ms fade for one view to a VisibilityAnimator: alpha rises to full when the
 * view is shown and falls to zero when it is gone.
 */
package io.moreless.tide2.util

import android.animation.ObjectAnimator
import android.view.View
import io.moreless.tide2.download.VisibilityAnimator

/**
 * Registers the plain fade for [view] with this animator: it fades in when shown (visible from the
 * start) and fades out before it is gone.
 */
fun VisibilityAnimator.animateVisibility(view: View) {
    registerAnimator(view, View.VISIBLE, ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(300L), true, 0)
    registerAnimator(view, View.GONE, ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).setDuration(300L), false, 0)
}
