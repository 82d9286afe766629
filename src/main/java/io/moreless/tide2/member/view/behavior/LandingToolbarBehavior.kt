/*
 * Fades the background of the view it is attached to between transparent and opaque white
 * depending on whether a sibling NestedScrollView is scrolled away from the top. On the first
 * layout it stores the child and scroll view in weak references, sets the starting color from the
 * current offset without animating, and registers a scroll listener. Each scroll calls
 * animateToolbarAlpha, which starts a 300 ms color animation only when the visible flag flips,
 * cancelling any animation still running.
 */
package io.moreless.tide2.member.view.behavior

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.graphics.ColorUtils
import androidx.core.widget.NestedScrollView
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator

import io.moreless.tide2.property.BackgroundColorProperty
import io.moreless.tide2.util2.NestedScrollViewUtils
import io.moreless.tide2.ui.animation.AnimatorUtils
import io.moreless.tide2.util.weak

import java.util.concurrent.TimeUnit

class LandingToolbarBehavior(context: Context, attrs: AttributeSet?) : CoordinatorLayout.Behavior<View>(context, attrs) {
    private var scrollView: NestedScrollView? by weak()
    private var toolbarView: View? by weak()
    private var toolbarVisible = false
    private var fadeAnimator: ObjectAnimator? = null

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency is NestedScrollView
    }

    @SuppressLint("RestrictedApi")
    private fun animateToolbarAlpha(visible: Boolean) {
        // Repeated scroll events with the same visibility return here without restarting the
        // animation.
        val changed = toolbarVisible != visible
        toolbarVisible = visible
        if (changed) {
            fadeAnimator?.cancel()
            toolbarView?.let {
                // Only the alpha of white changes: 0xFF is fully opaque, 0 fully transparent.
                val alpha = if (visible) 0xFF else 0x0
                val bkgColor = ColorUtils.setAlphaComponent(Color.WHITE, alpha)
                ObjectAnimator
                    .ofInt(it, BackgroundColorProperty.INSTANCE as android.util.Property<View, Int>, bkgColor)
                    .apply {
                        // The ARGB evaluator interpolates each channel separately; plain int
                        // interpolation of the packed color would pass through unrelated colors.
                        AnimatorUtils.setEvaluator(this, ArgbEvaluator.getInstance())
                        AnimatorUtils.setDuration(this, 300, TimeUnit.MILLISECONDS)
                        start()
                    }.also {
                        fadeAnimator = it
                    }
            }
        }
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        // first throws if no NestedScrollView is a dependency; layoutDependsOn makes every
        // NestedScrollView sibling one.
        val scrollView = parent.getDependencies(child).first { it is NestedScrollView } as NestedScrollView
        if (toolbarView == null) {
            toolbarView = child
        }
        // A non-null scrollView marks setup as done, so the listener is added only once.
        if (this.scrollView == null) {
            NestedScrollViewUtils.addOnScrollChangeListener(
                scrollView,
                object : NestedScrollView.OnScrollChangeListener {
                    override fun onScrollChange(
                        v: NestedScrollView,
                        scrollX: Int,
                        scrollY: Int,
                        oldScrollX: Int,
                        oldScrollY: Int
                    ) {
                        animateToolbarAlpha(scrollY != 0)
                    }
                }
            )
            val alpha = if (scrollView.scrollY == 0) 0x0 else 0xFF
            val bkgColor = ColorUtils.setAlphaComponent(Color.WHITE, alpha)
            child.setBackgroundColor(bkgColor)
            this.scrollView = scrollView
        }
        // Returning false leaves the CoordinatorLayout to lay the child out itself.
        return false
    }
}
