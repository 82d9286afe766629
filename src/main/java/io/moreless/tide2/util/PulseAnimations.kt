/*
 * Adds a show and a hide animation for one view to a VisibilityAnimator, each registered under the
 * visibility it belongs to.
 */
package io.moreless.tide2.util

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import io.moreless.tide2.download.VisibilityAnimator

/**
 * Registers the guide-text animations on this animator: the view pops in (fades in while growing
 * from 90% to full size) when shown and fades out when hidden.
 */
fun VisibilityAnimator.animatePulse(view: View) {
    // The show animation is a single animator that changes alpha and both scales together over 300
    // ms.
    registerAnimator(
        view, View.VISIBLE,
        ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_X, 0.9f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.9f, 1f)
        ).setDuration(300),
        true, 0
    )
    // The hide animation only fades, over 200 ms, which is shorter than the show, and it leaves
    // the scale untouched.
    registerAnimator(
        view, View.GONE,
        ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).setDuration(200),
        false, 0
    )
}
