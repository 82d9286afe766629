/*
 * Shows a row of text tabs with an indicator view that slides under the selected one. setData
 * copies a non-empty list and rebuilds the tab views. Each tab view reports its index to
 * onTabChangedListener when clicked, but selects nothing itself, so the caller must call
 * setCurrentItem. setCurrentItem marks the view, tints the indicator and animates it. It indexes
 * both lists, so it must come after setData and receive a valid position.
 */
package io.moreless.tide3.explore.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import io.moreless.tide2.R
import io.moreless.tide2.R as TideR
import io.moreless.tide3.base.view.addWeightedSpacer

class TideTabLayout : FrameLayout {

    var tabList = ArrayList<TabItem2>()
    private val TAG = "TideTabLayout"

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        FrameLayout.inflate(context, R.layout.layout_indicate_tab, this)
    }

    private class TabClickListener(private val position: Int, private val layout: TideTabLayout) : View.OnClickListener {
        override fun onClick(v: View?) {
            layout.onTabChangedListener?.invoke(position)
        }
    }

    var tabItemViewList = emptyList<View>()

    /**
     * If the tab has not been laid out yet (width 0 or less), the update is posted and retried
     * until the tab has a width.
     */
    private fun updateIndicator(position: Int) {
        val child = tabItemViewList[position]
        if (child.width <= 0) {
            post {
                updateIndicator(position)
            }
        } else {
            // Centers the indicator under the tab. For a tab at left 100 and width 80 with a
            // 20-wide indicator, X animates to 100 + (80 - 20) / 2 = 130 over 150ms.
            child.let { item ->
                val indicatePosition = item.left + (item.width - findViewById<View>(TideR.id.v_indicator).width) / 2
                Log.d(TAG, "updateIndicatePosition() called with: position = $indicatePosition")
                ObjectAnimator.ofFloat(findViewById<View>(TideR.id.v_indicator), View.X, indicatePosition.toFloat()).setDuration(150).start()
            }
        }
    }

    var onTabChangedListener: ((Int) -> Unit)? = null

    private fun rebuildTabs() {

        findViewById<LinearLayout>(TideR.id.ll_tab_container).removeAllViews()
        tabItemViewList = tabList.map {
            (LayoutInflater.from(context).inflate(R.layout.item_search_tab, findViewById<LinearLayout>(TideR.id.ll_tab_container), false) as TextView).apply {
                text = it.title
                isSelected = it.isSelected
            }
        }

        tabItemViewList.forEachIndexed { index, view ->

            view.setOnClickListener(TabClickListener(index, this))

            findViewById<LinearLayout>(TideR.id.ll_tab_container).let { container ->
                container.addView(view)

                // Weighted spacers go only between tabs, never after the last one, so the first
                // and last tabs sit at the container edges.
                if (index != tabItemViewList.size - 1) {
                    container.addWeightedSpacer()
                }
            }
        }


    }

    /**
     * set current tab index
     */
    fun setCurrentItem(position: Int) {
        tabItemViewList.forEachIndexed { index, view ->
            view.isSelected = index == position
        }

        findViewById<View>(TideR.id.v_indicator).apply {
            // The tab's type is used directly as a color int for the indicator background.
            setBackgroundColor(tabList[position].type)
        }
        updateIndicator(position)
    }

    fun setData(tabList: List<TabItem2>) {
        // An empty list is ignored, and the previous tabs and views stay in place.
        if (tabList.isEmpty()) {
            return
        }
        this.tabList.clear()
        this.tabList.addAll(tabList)
        rebuildTabs()
    }
}
