/*
 * Sets the gap around each row of a RecyclerView backed by a MultiTypeAdapter, choosing offsets in
 * dp from the runtime class of the item at that adapter position. A first pass sets all four sides
 * by item type, sometimes reading the previous item or the staggered grid's span index. A second
 * pass then trims the edges: the first row loses its top gap, the second-to-last row loses its
 * bottom gap, and the last row gets an 80dp bottom gap unless it is a ToggleItem. The trims must
 * run after the per-type pass, because they overwrite its values.
 */
package io.moreless.tide3.explore.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import ad.banner.ADBanner
import ad.banner.RecommendItem
import app.util.GridMetrics
import io.moreless.tide2.albums.Banners
import io.moreless.tide2.albums.ToggleItem
import io.moreless.tide2.content.Group2
import io.moreless.tide2.model.DailyPic
import io.moreless.tide2.util.dpToPx
import io.moreless.tide2.util.dpToPxRounded
import io.moreless.tide3.explore.ExploreConstants
import me.drakeet.multitype.MultiTypeAdapter

class DailyPicItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return

        // Any other adapter type gets no offsets here instead of a cast failure.
        val adapter = parent.adapter as? MultiTypeAdapter ?: return

        val items = adapter.items
        val item = items[position]
        // prevItem is null for the first row, and only the Group2 branch reads it.
        val prevItem = if (position == 0) null else items[position - 1]

        val gridMargin = GridMetrics.INSTANCE.gridMargin
        val context = view.context
        when (item) {
            is Banners -> {
                outRect.set(0, context.dpToPx(24f).toInt(), 0, 0)
            }
            is DailyPic -> {
                outRect.set(gridMargin, context.dpToPx(20f).toInt(), gridMargin, 0)
            }
            is Group2 -> {
                // A Group2 right after a String item sits 8dp below it instead of 32dp. Its bottom
                // gap is 16dp for type "article" and 8dp for any other type.
                outRect.set(0, context.dpToPxRounded(if (prevItem is String) 8f else 32f), 0,
                        if (item.type == "article") {
                            context.dpToPxRounded(16f)
                        } else {
                            context.dpToPx(8f).toInt()
                        }
                )
            }
            is ADBanner -> {
                // Full-style banners get 40dp above and 8dp below. Other banners get 32dp above
                // and nothing below.
                outRect.set(0, context.dpToPx(if (item.isFullStyle()) 40f else 32f).toInt(), 0, if (item.isFullStyle()) context.dpToPx(8f).toInt() else 0)
            }
            is ExploreConstants -> {
                outRect.set(0, context.dpToPx(40f).toInt(), 0, context.dpToPx(4f).toInt())
            }
            is ToggleItem -> {
                outRect.set(0, 0, 0, 0)
            }
            is RecommendItem -> {
                // Each inner edge gets half of gridSpan, so two neighbouring cards leave one full
                // gridSpan between them: with a gridSpan of 16px, that is 8px plus 8px. Every span
                // index other than 0 is treated as the right-hand column.
                if (parent.layoutManager is StaggeredGridLayoutManager) {
                    // the first column keeps the outer margin on the left, the other one on the right
                    val spanIndex = (view.layoutParams as StaggeredGridLayoutManager.LayoutParams).getSpanIndex()
                    outRect.set(if (spanIndex == 0) gridMargin else GridMetrics.INSTANCE.gridSpan / 2,
                            context.dpToPx(20f).toInt(),
                            if (spanIndex == 0) GridMetrics.INSTANCE.gridSpan / 2 else gridMargin,
                            0)
                } else {
                    outRect.set(gridMargin, context.dpToPx(20f).toInt(), gridMargin, 0)
                }
            }
            else -> {
                outRect.set(0, 0, 0, 0)
            }
        }

        // The first row sits flush with the top whatever its type, even a Banners or an ADBanner.
        if (position == 0) {
            outRect.top = 0
        }

        // Unlike the other decorations here, this trim does not check whether the last item is a
        // ToggleItem. In a one-item list, itemCount - 2 is -1, so it never matches.
        if (position == adapter.itemCount - 2) {
            outRect.bottom = 0
        }

        // A trailing ToggleItem keeps the zero offsets from its branch. In a one-item list, the
        // single row ends with top 0 and bottom 80dp.
        if (position == adapter.itemCount - 1 && item !is ToggleItem) {
            outRect.bottom = context.dpToPxRounded(80f)
        }
    }
}
