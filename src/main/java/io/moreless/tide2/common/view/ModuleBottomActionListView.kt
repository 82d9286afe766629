/*
 * Lays out buttons in one horizontal row where each child takes an equal share of the width
 * through ConstraintLayout constraints. Adding a button inserts the view, then walks outward from
 * its index and rebuilds the constraints on it and on each neighbour. Each child then links to the
 * ones beside it, and the end children link to the parent. Visibility helpers show or hide
 * children by index, and refreshButtons resumes each button's Lottie animation. These helpers cast
 * every child to ModuleBottomActionButton.
 */
package io.moreless.tide2.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import io.moreless.tide2.R
import io.moreless.tide2.util.dpToPx
import io.moreless.tide3.base.module.BaseModuleFragment

class ModuleBottomActionListView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    /**
     * Direction 0 spreads both ways, -1 only leftwards and 1 only rightwards, so each child is
     * visited once. For example, inserting at index 1 of three children updates 1, then 0, then 2.
     * The walk stops when a neighbour is null or the index leaves the child range.
     */
    private fun updateNeighbors(view: View?, index: Int = 0, direction: Int = 0) {
        view ?: return
        if (index < 0 || index >= childCount) {
            return
        }

        val prevView = getPreviousChild(index)
        val nextView = getNextChild(index)

        applyLayoutParams(view, index, nextView, prevView)

        when (direction) {
            -1 -> updateNeighbors(prevView, index - 1, -1)
            1 -> updateNeighbors(nextView, index + 1, 1)
            0 -> {
                // prev <- this -> next
                updateNeighbors(prevView, index - 1, -1)
                updateNeighbors(nextView, index + 1, 1)
            }
        }
    }

    private fun getNextChild(index: Int): View? {
        val nextIndex = index + 1
        if (nextIndex >= childCount) {
            return null
        }
        return getChildAt(nextIndex)
    }

    private fun getPreviousChild(index: Int): View? {
        val previousIndex = index - 1
        if (previousIndex < 0) {
            return null
        }
        return getChildAt(previousIndex)
    }

    private fun applyLayoutParams(view: View, index: Int, nextView: View?, prevView: View?) {
        val lp = view.layoutParams as ConstraintLayout.LayoutParams
        // Only the first child is tied to the parent's left edge, and only the last to its right
        // edge; the children between them hang on their neighbours' ids.
        if (index == 0) {
            lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        }
        if (index == childCount - 1) {
            lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        }
        nextView?.let {
            lp.rightToLeft = nextView.id
        }

        prevView?.let { lp.leftToRight = it.id }
        lp.topToTop = 0
        lp.horizontalWeight = 1f
        // A width of 0 with weight 1 lets visible children split the row evenly, so four buttons
        // get a quarter each.
        lp.width = 0
        lp.horizontalChainStyle = 0
        view.layoutParams = lp
    }

    fun addButton(button: ModuleBottomActionButton, index: Int) {
        addView(button, index)
        updateNeighbors(button, index)
    }

    /**
     * The default expression gives childCount when there are children and 0 when there are none,
     * so buttons are appended at the end.
     */
    fun addButtonFromItem(item: BaseModuleFragment.ActionItem, index: Int = if (childCount - 1 < 0) 0 else childCount) {
        val actionButton = ModuleBottomActionButton(context, null)
        actionButton.setIcon(item.titleRes)
        actionButton.setText(item.iconRes)
        actionButton.findViewById<FrameLayout>(R.id.fl_icon)?.setOnClickListener(item.onClick)
        actionButton.findViewById<TextView>(R.id.tv_lottie_name)?.setOnClickListener(item.onClick)
        actionButton.setLottieAnimation(item.title)
        actionButton.setAnalyzerKey(item.subtitle)
        // A generated id is needed because neighbours refer to this view by id in their
        // constraints.
        actionButton.id = View.generateViewId()
        addButton(actionButton, index)
    }

    fun addButtons(items: List<BaseModuleFragment.ActionItem>) {
        for (item in items) {
            addButtonFromItem(item)
        }
    }

    fun setChildVisible(index: Int, visible: Boolean) {
        if (index < 0 || index >= childCount) {
            return
        }
        (getChildAt(index) as ModuleBottomActionButton).visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun setVisibleChildren(children: List<Int>, visible: Boolean) {
        if (childCount == 0) {
            return
        }
        for (i in 0 until childCount) {
            // Shows exactly the listed indices and hides all the others; GONE children drop out of
            // the row, so the rest widen to fill it.
            setChildVisible(i, children.contains(i))
        }
    }

    fun refreshButtons() {
        if (childCount == 0) {
            return
        }
        for (i in 0 until childCount) {
            val child = getChildAt(i) as ModuleBottomActionButton
            child.resumeLottie()
        }
    }

    fun setAllChildVisible(visible: Boolean) {
        if (childCount == 0) {
            return
        }
        for (i in 0 until childCount) {
            setChildVisible(i, visible)
        }
    }

    fun setHorizontalPadding(paddingDp: Float) {
        // The same dp value is converted for the left and right sides, and the top and bottom
        // padding are set to zero.
        setPadding(context.dpToPx(paddingDp).toInt(), 0, context.dpToPx(paddingDp).toInt(), 0)
    }
}
