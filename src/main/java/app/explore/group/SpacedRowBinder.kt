/*
 * Builds a row of cellCount equal-weight cells, each inflated from cellSize, with gridMargin
 * spacers at both edges and gridSpan spacers between cells. The bound ExploreModule is never read,
 * so every row looks the same.
 */
package app.explore.group

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import app.util.GridMetrics
import io.moreless.tide2.R
import io.moreless.tide2.common.view.week.SimpleViewHolder
import io.moreless.tide3.base.view.addFixedSpacer
import io.moreless.tide3.base.view.addWeightedView
import io.moreless.tide3.base.view.inflateLayout
import io.moreless.tide3.explore.ExploreModule
import me.drakeet.multitype.ItemViewBinder

class SpacedRowBinder(
    private val cellSize: Int,
    // Default cells count base on tablet or phone.
    private val cellCount: Int = if (GridMetrics.INSTANCE.isTablet) 4 else 2
) : ItemViewBinder<ExploreModule, SimpleViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): SimpleViewHolder {
        return SimpleViewHolder(
            inflater.inflate(R.layout.layout_row, group, false) as LinearLayout
        )
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, item: ExploreModule) {
        val layout = holder.itemView as LinearLayout
        // Any existing children mean this holder's row is already built, so later binds reuse it
        // unchanged.
        if (layout.childCount > 0) return
        layout.addFixedSpacer(GridMetrics.INSTANCE.gridMargin)
        for (index in 0 until cellCount) {
            // cellSize is passed to inflateLayout as its first argument, with false as its second.
            layout.addWeightedView(layout.inflateLayout(cellSize, false))
            // do not add divider to last cell
            if (index != cellCount - 1) {
                // Add divider to layout.
                layout.addFixedSpacer(GridMetrics.INSTANCE.gridSpan)
            } else {
                // The last cell is followed by the right-edge margin; with cellCount 2 the row
                // holds margin, cell, span, cell, margin.
                layout.addFixedSpacer(GridMetrics.INSTANCE.gridMargin)
            }
        }
    }
}
