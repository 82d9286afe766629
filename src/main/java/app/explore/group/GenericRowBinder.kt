/*
 * Builds a horizontal row of batch.maxCount equal-weight slots from an ItemBatch, rebuilding all
 * children on every bind. Each slot gets a view from itemFactory bound to its item, or null when
 * the batch has no item at that index.
 */
package app.explore.group

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import app.util.GridMetrics
import io.moreless.tide2.R
import io.moreless.tide2.common.view.week.SimpleViewHolder
import io.moreless.tide3.base.view.AnalyzerContainerLayout
import io.moreless.tide3.base.view.addFixedSpacer
import io.moreless.tide3.base.view.addWeightedView
import io.moreless.tide3.explore.ItemBatch
import me.drakeet.multitype.ItemViewBinder

class GenericRowBinder<T>(
    private val showEdgeDividers: Boolean = false,
    private val layoutRes: Int = R.layout.layout_row,
    private val itemFactory: (Context) -> AnalyzerContainerLayout<T>
) : ItemViewBinder<ItemBatch, SimpleViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): SimpleViewHolder {
        return SimpleViewHolder(inflater.inflate(layoutRes, group, false))
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, batch: ItemBatch) {
        val layout = holder.itemView as LinearLayout
        // Holders are recycled, so the children of the previous batch must go before new ones are
        // added.
        layout.removeAllViews()
        if (showEdgeDividers) {
            layout.addFixedSpacer(GridMetrics.INSTANCE.gridMargin)
        }
        for (index in 0 until batch.maxCount) {
            // An index past the end of items gives null, so the slot still takes its weighted
            // share of the row.
            val itemView = (batch.items.getOrNull(index) as? T)?.let { item ->
                itemFactory(layout.context).apply { bind(item) }
            }
            layout.addWeightedView(itemView)
            // With maxCount 3 and edge dividers the row is: margin, cell, span, cell, span, cell,
            // margin.
            if (index != batch.maxCount - 1) {
                layout.addFixedSpacer(GridMetrics.INSTANCE.gridSpan)
            } else if (showEdgeDividers) {
                layout.addFixedSpacer(GridMetrics.INSTANCE.gridMargin)
            }
        }
    }
}
