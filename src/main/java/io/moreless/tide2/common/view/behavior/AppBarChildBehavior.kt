/*
 * Positions a child of a CoordinatorLayout next to an anchor view, then moves it toward a target
 * view as an AppBarLayout collapses. The constructor reads all configuration from XML attributes
 * once: view ids, a packed alignment rule, margins and the name of a ChildTransformation class.
 * onLayoutChild lays the child out against its first dependency and records the child's and
 * target's bounds relative to the parent. It then lets the transformation capture starting values.
 * onDependentViewChanged derives a collapse fraction from the app bar's offset and the toolbar's
 * screen position, and passes it with those recorded bounds to the transformation, which moves,
 * scales or resizes the child.
 */
package io.moreless.tide2.common.view.behavior

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.View.LAYOUT_DIRECTION_RTL
import android.widget.TextView

import androidx.annotation.Keep
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.AppBarLayout

import io.moreless.tide2.R
import io.moreless.tide2.util2.alignBottomTo
import io.moreless.tide2.util2.alignEndTo
import io.moreless.tide2.util2.alignLeftTo
import io.moreless.tide2.util2.alignRightTo
import io.moreless.tide2.util2.alignStartTo
import io.moreless.tide2.util2.alignTopTo
import io.moreless.tide2.util2.endOf
import io.moreless.tide2.util2.startOf
import io.moreless.tide3.base.view.computeRectRelativeTo

@Suppress("DEPRECATION")
class AppBarChildBehavior(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<View>(context, attrs) {

    private val appBarId: Int
    private val toolbarId: Int
    private val dependencyViewId: Int
    private val targetViewId: Int
    private val alignmentRule: Int
    private val topMargin: Int
    private val bottomMargin: Int
    private val startMargin: Int
    private val endMargin: Int
    private val innerEndMargin: Int
    private val innerStartMargin: Int

    /**
     * Built from the class named by the attribute at styleable index 2, or a ScaleTransformation
     * when that attribute is absent. One instance lives as long as this behavior, so state it
     * captures persists across layouts.
     */
    private val transformation: ChildTransformation

    /**
     * Scratch rects reused on every layout pass. childBounds and targetBounds keep the values from
     * the last onLayoutChild for onDependentViewChanged to read, and stay empty until the first
     * layout.
     */
    private val anchorRect = Rect()
    private val childRect = Rect()
    private val childBounds = Rect()
    private val targetBounds = Rect()
    /**
     * Receives the toolbar's on-screen position; element 1 is its y coordinate.
     */
    private val targetLocation: IntArray = intArrayOf(0, 0)

    companion object Attributes {
        // Fails fast with a message naming the attribute, so the default 0 passed to TypedArray is
        // never returned.
        private fun getResourceId(a: TypedArray, styleable: Int, name: String): Int {
            if (!a.hasValue(styleable)) throw IllegalArgumentException("$name required")
            return a.getResourceId(styleable, 0)
        }

        private fun getInteger(a: TypedArray, styleable: Int, name: String): Int {
            if (!a.hasValue(styleable)) throw IllegalArgumentException("$name required")
            return a.getInteger(styleable, 0)
        }

        // The attribute must hold a fully qualified class name with a public no-argument
        // constructor. Class.forName throws if the class is not found, and the cast throws
        // ClassCastException if it does not implement ChildTransformation.
        private fun createTransformation(a: TypedArray, styleable: Int): ChildTransformation {
            var transformationClass = a.getString(styleable)
            if (transformationClass != null) {
                return Class.forName(transformationClass).newInstance() as ChildTransformation
            } else {
                return ScaleTransformation()
            }
        }
    }

    /**
     * The four ids and the alignment rule are required and throw IllegalArgumentException when
     * absent, while every margin defaults to 0 pixels. recycle comes last because the TypedArray
     * must not be read after it.
     */
    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.AppBarChildBehavior)
        appBarId = getResourceId(a, 1, "appBarId")
        toolbarId = getResourceId(a, 11, "toolbarId")
        dependencyViewId = getResourceId(a, 3, "dependencyViewId")
        targetViewId = getResourceId(a, 10, "targetViewId")
        alignmentRule = getInteger(a, 0, "alignmentRule")
        topMargin = a.getDimensionPixelSize(9, 0)
        bottomMargin = a.getDimensionPixelSize(4, 0)
        startMargin = a.getDimensionPixelSize(6, 0)
        endMargin = a.getDimensionPixelSize(7, 0)
        innerEndMargin = a.getDimensionPixelSize(8, 0)
        innerStartMargin = a.getDimensionPixelSize(5, 0)
        transformation = createTransformation(a, 2)
        a.recycle()
    }

    /**
     * Offset taken off the anchor's start coordinate by the direction-aware rules. A nonzero
     * innerStartMargin wins and is negated in RTL. Otherwise RTL uses startMargin and LTR uses
     * endMargin, so with startMargin 8 and endMargin 12 an LTR layout gets 12.
     */
    private fun getLeftOffset(layoutDirection: Int): Int {
        if (innerStartMargin != 0) {
            return if (layoutDirection == LAYOUT_DIRECTION_RTL) -innerStartMargin else innerStartMargin
        } else {
            return if (layoutDirection == LAYOUT_DIRECTION_RTL) startMargin else endMargin
        }
    }

    /**
     * End-side counterpart: a nonzero innerEndMargin, negated in RTL, otherwise endMargin in RTL
     * and startMargin in LTR.
     */
    private fun getRightOffset(layoutDirection: Int): Int {
        if (innerEndMargin != 0) {
            return if (layoutDirection == LAYOUT_DIRECTION_RTL) -innerEndMargin else innerEndMargin
        } else {
            return if (layoutDirection == LAYOUT_DIRECTION_RTL) endMargin else startMargin
        }
    }

    /**
     * Inset used by the absolute left/right rules and by the final clamp. It is startMargin when
     * both inner margins are 0, otherwise innerStartMargin in RTL and innerEndMargin in LTR.
     */
    private fun getTargetLeftOffset(layoutDirection: Int): Int {
        return when {
            innerEndMargin == 0 && innerStartMargin == 0 -> startMargin
            layoutDirection == LAYOUT_DIRECTION_RTL -> innerStartMargin
            else -> innerEndMargin
        }
    }

    /**
     * Right-side counterpart: endMargin when both inner margins are 0, else innerEndMargin in RTL
     * and innerStartMargin in LTR.
     */
    private fun getTargetRightOffset(layoutDirection: Int): Int {
        return when {
            innerEndMargin == 0 && innerStartMargin == 0 -> endMargin
            layoutDirection == LAYOUT_DIRECTION_RTL -> innerEndMargin
            else -> innerStartMargin
        }
    }

    /**
     * Only the view whose id matches the dependency attribute counts, and onLayoutChild takes the
     * first such view as its anchor.
     */
    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency.id == dependencyViewId
    }

    /**
     * Computes the rect of [child] aligned to [anchor] according to the alignment rule.
     */
    fun computeAlignedRect(out: Rect, child: View, parent: CoordinatorLayout, anchor: Rect, layoutDirection: Int) {
        // The upper bits hold the vertical rule, the lower 16 bits the horizontal one.
        val vAlign = alignmentRule and 0xffff.inv()
        // For example, a rule of 0x20002 splits into vAlign 0x20000 and hAlign 2: the child's
        // bottom goes to the anchor's bottom minus bottomMargin, and its right goes to the
        // anchor's right minus the target right offset. An unlisted value in either half throws.
        val hAlign = alignmentRule and 0xffff

        out.set(0, 0, child.measuredWidth, child.measuredHeight)

        // First set the vertical extents (top and bottom only).
        when (vAlign) {
            // 0 and 0x10000 both mean top alignment, so a rule with no vertical bits still places
            // the child topMargin below the anchor's top.
            0, 0x10000 -> out.alignTopTo(anchor.top + topMargin)
            0x20000 -> out.alignBottomTo(anchor.bottom - bottomMargin)
            // Centers vertically: an anchor spanning 100..300 and a child 60 tall give top 200 -
            // 30 = 170 before margins.
            0x30000 -> out.alignTopTo(anchor.centerY() - child.measuredHeight / 2
                    + topMargin - bottomMargin)
            0x200000 -> out.alignTopTo(anchor.centerY()
                    + topMargin - bottomMargin)
            0x100000 -> out.alignBottomTo(anchor.centerY()
                    + topMargin - bottomMargin)
            0x80000 -> out.alignTopTo(anchor.bottom
                    + topMargin - bottomMargin)
            0x40000 -> out.alignBottomTo(anchor.top
                    + topMargin - bottomMargin)
            else -> throw IllegalArgumentException(
                    "Illegal alignment flag ${Integer.toHexString(alignmentRule)}")
        }

        // Then set the horizontal extents.
        when (hAlign) {
            // Values with bit 0x1000 set go through start/end helpers that take layoutDirection.
            // The plain values below always use absolute left and right.
            0x1002 -> out.alignEndTo(anchor.startOf(layoutDirection) - getLeftOffset(layoutDirection), layoutDirection)
            0x1001 -> out.alignStartTo(anchor.endOf(layoutDirection) + getRightOffset(layoutDirection), layoutDirection)
            0x1010 -> out.alignEndTo(anchor.centerX() + getRightOffset(layoutDirection) - getLeftOffset(layoutDirection), layoutDirection)
            0x1020 -> out.alignStartTo(anchor.centerX() + getRightOffset(layoutDirection) - getLeftOffset(layoutDirection), layoutDirection)
            0x1008 -> out.alignStartTo(anchor.startOf(layoutDirection) + getRightOffset(layoutDirection) - getLeftOffset(layoutDirection), layoutDirection)
            0x1004 -> out.alignEndTo(anchor.endOf(layoutDirection) + getRightOffset(layoutDirection) - getLeftOffset(layoutDirection), layoutDirection)
            0, 1 -> out.alignLeftTo(anchor.left + getTargetLeftOffset(layoutDirection))
            2 -> out.alignRightTo(anchor.right - getTargetRightOffset(layoutDirection))
            // Centers horizontally: an anchor from 0 to 400 and a 100-wide child give left 200 -
            // 50 = 150, shifted by the difference of the two target offsets.
            3 -> out.alignLeftTo(anchor.centerX()
                    - child.measuredWidth / 2 + getTargetLeftOffset(layoutDirection) - getTargetRightOffset(layoutDirection))
            16 -> out.alignRightTo(anchor.centerX()
                    + getTargetLeftOffset(layoutDirection) - getTargetRightOffset(layoutDirection))
            8 -> out.alignLeftTo(anchor.right
                    + getTargetLeftOffset(layoutDirection) - getTargetRightOffset(layoutDirection))
            4 -> out.alignRightTo(anchor.left
                    + getTargetLeftOffset(layoutDirection) - getTargetRightOffset(layoutDirection))
            32 -> out.alignLeftTo(anchor.centerX()
                    + getTargetLeftOffset(layoutDirection) - getTargetRightOffset(layoutDirection))
            else -> throw IllegalArgumentException(
                    "Illegal alignment flag ${Integer.toHexString(alignmentRule)}")
        }

        // Each clamp moves only one edge, so an overflowing rect gets narrower instead of
        // shifting. For example, with targetLeftOffset 16, anchor.left 0 and out.left 4, left
        // becomes 16.
        out.left = out.left.coerceAtLeast(getTargetLeftOffset(layoutDirection) - anchor.left);
        out.right = out.right.coerceAtMost(parent.measuredWidth - getTargetRightOffset(layoutDirection) - anchor.left);
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        val target = parent.findViewById<View>(targetViewId)
        // first() throws NoSuchElementException when no view in the parent matches
        // dependencyViewId.
        val anchor = parent.getDependencies(child).first()

        // Lay out the child aligned to `anchor`.
        anchor.computeRectRelativeTo(anchorRect, parent)
        computeAlignedRect(childRect, child, parent, anchorRect, layoutDirection)
        child.layout(childRect.left, childRect.top, childRect.right, childRect.bottom)

        // Record the child's and the target's bounds relative to the parent.
        child.computeRectRelativeTo(childBounds, parent)
        target.computeRectRelativeTo(targetBounds, parent)

        // The transformation sees the freshly laid-out child before any collapse update uses the
        // bounds recorded above.
        transformation.onChildLayoutChanged(child, anchor, target)

        // Now that we've laid out the child once, we're done here.
        return true
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        val appBar = parent.findViewById<View>(appBarId)
        val target = parent.findViewById<View>(targetViewId)
        val toolbar = parent.findViewById<View>(toolbarId)

        // The app bar must use AppBarLayout.Behavior or a subclass; both casts throw otherwise.
        val appBarBehavior = (appBar.layoutParams as CoordinatorLayout.LayoutParams).behavior as AppBarLayout.Behavior
        toolbar.getLocationOnScreen(targetLocation)
        val scrollBarrierOffset = targetLocation[1]
        val appBarOffset = appBarBehavior.getTopAndBottomOffset()
        // The denominator is toolbar screen y + toolbar height - app bar height. With the toolbar
        // at y 0, 100 tall, and an app bar 400 tall, it is -300: an offset of 0 gives 0, -150
        // gives 0.5 and -300 gives 1.
        val collapsedFraction = appBarOffset.toFloat() / (scrollBarrierOffset + toolbar.height - appBar.height)
        transformation.onTargetChanged(child, childBounds, target, targetBounds, collapsedFraction, appBarOffset)
        return true
    }

    /**
     * onChildLayoutChanged runs after each layout of the child and does nothing by default.
     * onTargetChanged runs on every dependency change.
     */
    interface ChildTransformation {
        fun onChildLayoutChanged(child: View, anchor: View, target: View) {
        }

        fun onTargetChanged(child: View, childBounds: Rect, target: View, targetBounds: Rect, collapsedFraction: Float, appBarOffset: Int)
    }

    /**
     * Scales about the bottom-right corner so that at fraction 1 the child's size matches the
     * target's.
     */
    open class ScaleTransformation: ChildTransformation {
        override fun onTargetChanged(child: View, childBounds: Rect, target: View, targetBounds: Rect, collapsedFraction: Float, appBarOffset: Int) {

            child.pivotX = child.width.toFloat()
            child.pivotY = child.height.toFloat()
            // A child 200 wide with a target 100 wide at fraction 0.5 gets 1 - 0.5 × (100 / 200) =
            // 0.75.
            child.scaleX = 1 - collapsedFraction * ((childBounds.width() - targetBounds.width()).toFloat() / childBounds.width())
            child.scaleY = 1 - collapsedFraction * ((childBounds.height() - targetBounds.height()).toFloat() / childBounds.height())
            // Moves the right edge toward the target's right edge, matching the bottom-right
            // pivot.
            child.translationX = collapsedFraction * (targetBounds.right - childBounds.right).toFloat()
            // At fraction 0 this is just -appBarOffset. At fraction 1 it reduces to
            // targetBounds.bottom - childBounds.bottom, lining up the bottom edges.
            child.translationY = -appBarOffset - collapsedFraction * (childBounds.bottom - appBarOffset - targetBounds.bottom)
        }
    }

    /**
     * Kept through code shrinking because it is only reached by name through Class.forName.
     */
    @Keep
    open class TextViewTransformation: ChildTransformation {
        override fun onChildLayoutChanged(child: View, anchor: View, target: View) {
            // Sizes are captured on the first layout only. Later layouts see the already
            // interpolated text size, and re-reading it would move the starting point.
            if (viewLaidOut) return

            child as TextView
            target as TextView

            sourceSize = child.textSize
            destSize = target.textSize
            viewLaidOut = true
        }

        override fun onTargetChanged(child: View, childBounds: Rect, target: View, targetBounds: Rect, collapsedFraction: Float, appBarOffset: Int) {
            child as TextView

            child.pivotX = child.width.toFloat()
            child.pivotY = child.height.toFloat()
            // Aligns left edges, and the text size change below takes the place of scaling.
            child.translationX = collapsedFraction * (targetBounds.left - childBounds.left).toFloat()
            child.translationY = -appBarOffset - collapsedFraction * (childBounds.bottom - appBarOffset - targetBounds.bottom)
            // The pixel size interpolates linearly: a 48px source and 20px target at fraction 0.5
            // give 34px.
            child.setTextSize(TypedValue.COMPLEX_UNIT_PX, sourceSize + (destSize - sourceSize) * collapsedFraction)
        }

        /**
         * The sizes live on the transformation instance, so each instance serves a single child.
         */
        private var viewLaidOut = false
        private var sourceSize = Float.NaN
        private var destSize = Float.NaN
    }
}
