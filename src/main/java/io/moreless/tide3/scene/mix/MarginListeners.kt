/*
 * Animator listeners that write each animated Int frame into a view's start or end margin, then
 * assign the params back so the view lays out again. The view's layout params must be
 * LinearLayout.LayoutParams, or the cast throws. The animator must produce Int values, as
 * ValueAnimator.ofInt does.
 */
package io.moreless.tide3.scene.mix

import android.animation.ValueAnimator
import android.view.View
import android.widget.LinearLayout

/** Applies an animated Int as the view's start margin. */
class StartMarginListener(private val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val params = view.layoutParams as LinearLayout.LayoutParams
        params.marginStart = animation.animatedValue as Int
        view.layoutParams = params
    }
}

/** Applies an animated Int as the view's end margin. */
class EndMarginListener(private val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val params = view.layoutParams as LinearLayout.LayoutParams
        params.marginEnd = animation.animatedValue as Int
        view.layoutParams = params
    }
}
