/*
 * Ties a view's visibility changes to alpha fades through a fragment's VisibilityAnimator.
 */
package io.moreless.tide2.util

import android.animation.ObjectAnimator
import android.view.View
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.download.VisibilityAnimator

/** The fragment's visibility animator, through which its views fade in and out. */
val TideFragment.fade: VisibilityAnimator
    get() = visibilityAnimator

/**
 * Makes [view]'s visibility changes through this animator fade: shown it fades in (visible from
 * the start), hidden or made invisible it fades out (hidden at the end), each over [duration] ms.
 */
fun VisibilityAnimator.fade(view: View, duration: Long) {
    // The fade-in always starts from alpha 0, so a half-faded view first jumps to fully
    // transparent.
    registerAnimator(view, View.VISIBLE, ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(duration), true, 0)
    // GONE and INVISIBLE use the same 1-to-0 fade; only the final visibility differs.
    registerAnimator(view, View.GONE, ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).setDuration(duration), false, 0)
    registerAnimator(view, View.INVISIBLE, ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).setDuration(duration), false, 0)
}
