/*
 * Spaces ItemBatch rows in a MultiTypeAdapter list with gridMargin at the sides and 8dp above and
 * below. It gives the first batch 16dp on top and pads the final row with 120dp below.
 */
package io.moreless.tide3.explore.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.GridMetrics
import io.moreless.tide2.util.dpToPx
import io.moreless.tide3.explore.ItemBatch
import me.drakeet.multitype.MultiTypeAdapter

class SectionItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A negative position means the view has no adapter position yet, so it gets no offsets.
        if (position < 0) return

        val adapter = parent.adapter as MultiTypeAdapter
        val items = adapter.items
        val item = items[position]
        val prevItem = if (position == 0) null else items[position - 1]

        val context = view.context
        val gridMargin = GridMetrics.INSTANCE.gridMargin
        when (item) {
            is ItemBatch -> {
                outRect.set(gridMargin, context.dpToPx(8f).toInt(), gridMargin, context.dpToPx(8f).toInt())
                if (prevItem == null) {
                    outRect.top = context.dpToPx(16f).toInt()
                }
            }
        }

        // This applies to the last row of any type, with no ToggleItem exception.
        if (position == adapter.itemCount - 1) {
            outRect.bottom = context.dpToPx(120f).toInt()
        }
    }
}
