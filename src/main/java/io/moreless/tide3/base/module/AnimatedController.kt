package io.moreless.tide3.base.module

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.tencent.mars.xlog.Log
import io.moreless.tide2.R
import io.moreless.tide2.R.id
import io.moreless.tide2.util.animation.delay
import io.moreless.tide2.util.animation.listen
import io.moreless.tide3.base.view.applyVisibility
import java.util.concurrent.TimeUnit

/**
 * Base for a controller wrapper that drives title styling and a delayed fade-in of the view
 * returned by getActionStartView. The controller passed in must be a BaseController, or attachView throws a
 * ClassCastException.
 */
abstract class AnimatedController<T>(val controller: T) {
    var animator: Animator? = null
        private set
    private var started = false

    open val isStarted: Boolean
        get() = started

    open fun attachView() {
        Log.i(javaClass.name, "attachView: ")
        val baseController = controller as BaseModule
        baseController.attachedView?.let { fragment ->
            // The state's own views show; the screen's other state views hide.
            getExcludedViews(fragment).forEach { it.visibility = View.VISIBLE }
            fragment.filterViews().forEach { it.visibility = View.GONE }
            (fragment.findCachedViewById(id.tv_title) as TextView)
                .applyVisibility(!baseController.isStarted(), fragment.visibilityAnimator)

            // This checks this wrapper's own started flag, while the title text and icon above and
            // below check the wrapped controller's flag. The two can differ.
            if (isStarted) {
                ObjectAnimator.ofFloat(
                    fragment.findCachedViewById(id.fl_title) as FrameLayout,
                    View.ALPHA, 0.4f
                ).setDuration(300).start()
            } else {
                ObjectAnimator.ofFloat(
                    fragment.findCachedViewById(id.fl_title) as FrameLayout,
                    View.ALPHA, 1.0f
                ).setDuration(300).start()
            }
            (fragment.findCachedViewById(id.iv_title_left) as ImageView)
                .setImageResource(
                    if (baseController.isStarted()) R.drawable.icon_mini
                    else R.drawable.ic_action_toolbar_close
                )
        }
        // Cancel first so that re-attaching never leaves two fade-ins running on the same view.
        animator?.cancel()
        // Stays null when there is no start action view, so destroy and detachView then have nothing to cancel.
        animator = getActionStartView()?.let { v ->
            ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f).apply {
                setDuration(350)
                delay(3, TimeUnit.SECONDS)
                // The view is made visible only when the delayed animation really starts, so it
                // stays at its old visibility for the 3 second wait.
                listen(onStart = {
                    v.visibility = View.VISIBLE
                })
                start()
            }
        }
    }

    open fun destroy() {
        Log.i(javaClass.name, "destroy: ")
        animator?.cancel()
        animator = null
    }

    open fun detachView() {
        Log.i(javaClass.name, "detachView: ")
        animator?.cancel()
        animator = null
    }

    /**
     * The views this state shows, left out of [filterViews]
     */
    open fun getExcludedViews(fragment: BaseModuleFragment): List<View> {
        return emptyList()
    }

    /**
     * Returns the fragment's viewList with every view from getExcludedViews removed. Contains is
     * checked for each element, so cost grows with both list sizes.
     */
    open fun BaseModuleFragment.filterViews(): List<View> {
        val list = getExcludedViews(this)
        return viewList.filterNot { list.contains(it) }
    }

    /** The start action view, faded in 3 s after the state is attached; null for none. */
    open fun getActionStartView(): View? = null
}
