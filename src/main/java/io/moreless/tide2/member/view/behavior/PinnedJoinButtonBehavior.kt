/*
 * Places the child just above a separate view given by the joinButtonId attribute and moves it
 * below the parent's bottom edge depending on where scrolled content sits relative to an anchor
 * view. The three view ids come from the PinnedJoinButtonBehavior styled attributes. On the first
 * layout the child and the NestedScrollView are kept in weak references, a scroll listener is
 * registered and the starting state applied; each scroll recomputes the state, and applyState
 * moves translationY only when the state actually changes.
 */
package io.moreless.tide2.member.view.behavior

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.annotation.IdRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView

import io.moreless.tide2.R
import io.moreless.tide2.util2.NestedScrollViewUtils
import io.moreless.tide2.ui.animation.AnimatorUtils
import io.moreless.tide2.util.weak

import java.util.concurrent.TimeUnit

class PinnedJoinButtonBehavior(
    context: Context, attrs: AttributeSet?
) : CoordinatorLayout.Behavior<View>(context, attrs) {
    /**
     * The three ids are read from styleable indices 0, 2 and 1 below; each is 0 when unset.
     */
    private val joinButtonId: Int
    private val anchorId: Int

    @IdRes
    private val contentId: Int
    private var animator: ObjectAnimator? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PinnedJoinButtonBehavior)
        joinButtonId = typedArray.getResourceId(0, 0)
        anchorId = typedArray.getResourceId(2, 0)
        contentId = typedArray.getResourceId(1, 0)
        typedArray.recycle()
    }

    private var scrollView: NestedScrollView? by weak()
    private var joinButton: View? by weak()
    /**
     * Starting at 0, distinct from both constants, makes the first applyState always count as a
     * change.
     */
    private var state = 0

    private fun applyState(newState: Int) {
        val changed = state != newState
        state = newState
        if (changed) {
            animator?.cancel()
            when (newState) {
                UNPINNED -> {
                    joinButton?.let {
                        // applyState also runs from onLayoutChild; during layout the translation
                        // is set directly instead of animated.
                        if (!it.isInLayout) {
                            animator = ObjectAnimator
                                .ofFloat(it, View.TRANSLATION_Y, 0F)
                                .apply {
                                    AnimatorUtils.setDuration(this, 300, TimeUnit.MILLISECONDS)
                                    start()
                                }
                        } else {
                            it.translationY = 0F
                        }
                    }
                }
                PINNED -> {
                    joinButton?.let {
                        if (!it.isInLayout) {
                            animator = ObjectAnimator
                                .ofFloat(
                                    it,
                                    View.TRANSLATION_Y,
                                    (it.parent as View).height - it.top.toFloat()
                                )
                                .apply {
                                    AnimatorUtils.setDuration(this, 300, TimeUnit.MILLISECONDS)
                                    start()
                                }
                        } else {
                            it.translationY = (it.parent as View).height - it.top.toFloat()
                        }
                    }
                }
            }
        }
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // Depending on the join button makes CoordinatorLayout lay it out first, so its top is
        // final when read below.
        return dependency is NestedScrollView || dependency.id == joinButtonId
    }

    override fun onLayoutChild(
        parent: CoordinatorLayout,
        child: View,
        layoutDirection: Int
    ): Boolean {
        val scrollView = parent.getDependencies(child).first { it is NestedScrollView } as NestedScrollView
        val lp = child.layoutParams as CoordinatorLayout.LayoutParams
        // Place the child right above the view with joinButtonId
        val parentBottom = parent.findViewById<View>(joinButtonId).top - lp.bottomMargin
        // Example: join button top 900, bottom margin 16, measured height 60 gives bottom 884 and
        // top 824.
        val parentTop = parentBottom - child.measuredHeight
        val parentLeft = lp.leftMargin
        child.layout(
            parentLeft, parentTop, parentLeft + child.measuredWidth, parentBottom
        )
        if (joinButton == null) {
            joinButton = child
        }
        if (this.scrollView == null) {
            // Compares the content's bottom edge, after scrolling, with the anchor's bottom edge
            fun stateForView(v: View): Int {
                val content = v.findViewById<View>(contentId)
                val anchor = parent.findViewById<View>(anchorId)
                // Example: content bottom 1500 scrolled by 600 sits at 900; with anchor bottom
                // 1000 this is UNPINNED, otherwise PINNED.
                return if (content.bottom - v.scrollY < anchor.bottom) UNPINNED else PINNED
            }
            NestedScrollViewUtils.addOnScrollChangeListener(
                scrollView,
                object : NestedScrollView.OnScrollChangeListener {
                    override fun onScrollChange(
                        v: NestedScrollView,
                        scrollX: Int,
                        scrollY: Int,
                        oldScrollX: Int,
                        oldScrollY: Int,
                    ) {
                        applyState(stateForView(v))
                    }
                }
            )
            // The scroll view is stored before its state is computed and applied.
            applyState(stateForView(scrollView.also { this.scrollView = it }))
        }
        // Returning true tells the CoordinatorLayout the child has already been laid out here.
        return true
    }

    companion object {
        private const val UNPINNED = 1
        private const val PINNED = 2
    }
}
