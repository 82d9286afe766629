/*
 * Sets the spacing around each item in a RecyclerView backed by a MultiTypeAdapter, choosing the
 * offsets from the runtime type of the item at that adapter position. For some types, the top
 * offset depends on the item before it. After the type-based choice, the last two positions have
 * their bottom offset overwritten, so those final checks must stay after the type branches.
 */
package io.moreless.tide3.explore.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import ad.banner.ADBanner
import ad.banner.RecommendItem
import app.util.GridMetrics
import io.moreless.tide2.content.Group2
import io.moreless.tide2.albums.Banners
import io.moreless.tide2.albums.ToggleItem
import io.moreless.tide2.model.DailyPic
import io.moreless.tide2.util.dpToPx
import io.moreless.tide2.util.dpToPxRounded
import io.moreless.tide3.explore.ExploreConstants
import me.drakeet.multitype.MultiTypeAdapter

class ExploreSpacingDecoration :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        rect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        // Views that are being removed or are not yet bound report a negative position, and no
        // offsets are set for them here.
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) {
            return
        }
        // If the adapter is not a MultiTypeAdapter, this decoration sets nothing.
        val adapter = (parent.adapter as? MultiTypeAdapter)
        adapter?.let {
            val items = adapter.getItems()

            val itemObject = items[position]
            val margin = GridMetrics.INSTANCE.gridMargin

            // This is null at position 0; a Group2 placed right after a String gets 8dp above it
            // instead of 32dp.
            val lastItem = items.getOrNull(position - 1)

            val parentContext = view.context
            if (itemObject is Banners) {
                rect.set(0, parentContext.dpToPx(24f).toInt(), 0, 0)
            } else if (itemObject is DailyPic) {
                rect.set(margin, parentContext.dpToPx(20f).toInt(), margin, 0)
            } else if (itemObject is Group2) {
                // A Group2 with type "article" gets 16dp below it (rounded); any other type gets
                // 8dp.
                rect.set(0,
                    parentContext.dpToPxRounded(if (lastItem is String) 8f else 32f),
                    0,
                    if (itemObject.type == "article") parentContext.dpToPxRounded(16f) else parentContext.dpToPx(8f).toInt())
            } else if (itemObject is ADBanner) {
                // A full-style banner gets 40dp above and 8dp below; any other banner gets 32dp
                // above and nothing below.
                rect.set(0,
                    parentContext.dpToPx(if (itemObject.isFullStyle()) 40f else 32f).toInt(),
                    0,
                    if (itemObject.isFullStyle()) parentContext.dpToPx(8f).toInt() else 0)
            } else if (itemObject is ExploreConstants) {
                rect.set(0,
                    parentContext.dpToPx(40f).toInt(),
                    0,
                    parentContext.dpToPx(4f).toInt())
            } else if (itemObject is ToggleItem) {
                rect.set(0, 0, 0, 0)
            } else if (itemObject is RecommendItem) {
                if (parent.layoutManager is StaggeredGridLayoutManager) {
                    // This cast assumes the view's layout params come from the staggered manager
                    // checked above; span 0 gets margin plus gridSpan/2, so two cells side by side
                    // leave one full gridSpan between them.
                    val layoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
                    val index = layoutParams.getSpanIndex()
                    // The first column keeps the outer margin on its left, the other one on its right
                    rect.set(if (index == 0) margin else GridMetrics.INSTANCE.gridSpan / 2,
                        parentContext.dpToPx(20f).toInt(),
                        if (index == 0) GridMetrics.INSTANCE.gridSpan / 2 else margin,
                        0)
                } else {
                    rect.set(margin, parentContext.dpToPx(20f).toInt(), margin, 0)
                }
            } else {
                rect.set(0, 0, 0, 0)
            }

            // The second-to-last item loses its bottom offset, whatever its type set.
            if (position == adapter.itemCount - 2) {
                rect.bottom = 0
            }
            // Extra space below the last item, unless it is a toggle item
            if (position == adapter.itemCount - 1 && itemObject !is ToggleItem) {
                rect.bottom = parentContext.dpToPxRounded(80f)
            }
        }
    }
}
