/*
 * Sets per-row spacing for a MultiTypeAdapter list by matching the item's class. Most types get
 * gridMargin on both sides and dp gaps above and below. A ToggleItem check then clears the bottom
 * gap of the row just above a trailing toggle. Finally the last row, unless it is a toggle, gets a
 * 64dp bottom gap.
 */
package io.moreless.tide3.explore.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ad.banner.ADBanner
import app.util.GridMetrics
import io.moreless.tide2.albums.MiniAlbums
import io.moreless.tide2.albums.ToggleItem
import io.moreless.tide2.content.Album
import io.moreless.tide2.content.SleepStoryAlbum
import io.moreless.tide2.util.dpToPx
import io.moreless.tide3.explore.ExploreBannerItems
import io.moreless.tide3.explore.ItemBatch
import io.moreless.tide3.explore.ItemList
import me.drakeet.multitype.MultiTypeAdapter

class ExploreItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return

        // This is a hard cast, so attaching the decoration to a RecyclerView with any other
        // adapter throws here.
        val adapter = parent.adapter as MultiTypeAdapter
        val items = adapter.items
        val item = items[position]
        val prevItem = if (position == 0) null else items[position - 1]

        val context = view.context
        val gridMargin = GridMetrics.INSTANCE.gridMargin
        // There is no else branch, so item types not listed here get no per-type offsets; only the
        // trailing-row rules below can still set their bottom.
        when (item) {
            is ItemList -> {
                outRect.set(gridMargin, context.dpToPx(8f).toInt(), gridMargin, context.dpToPx(16f).toInt())
            }
            is ExploreBannerItems -> {
                outRect.set(gridMargin, context.dpToPx(8f).toInt(), gridMargin, 0)
            }
            is MiniAlbums -> {
                outRect.set(0, context.dpToPx(24f).toInt(), 0, context.dpToPx(16f).toInt())
            }
            is ADBanner -> {
                outRect.set(0, context.dpToPx(8f).toInt(), 0, context.dpToPx(16f).toInt())
            }
            is Album, is SleepStoryAlbum -> {
                outRect.set(gridMargin, context.dpToPx(8f).toInt(), gridMargin, context.dpToPx(16f).toInt())
                // An album directly after an ItemBatch gets 16dp above it instead of 8dp.
                if (prevItem is ItemBatch) {
                    outRect.top = context.dpToPx(16f).toInt()
                }
            }
            is ItemBatch -> {
                outRect.set(gridMargin, context.dpToPx(8f).toInt(), gridMargin, context.dpToPx(8f).toInt())
                if (prevItem == null) {
                    outRect.top = context.dpToPx(8f).toInt()
                }
            }
        }

        // no gap below the item right above a trailing toggle item
        if (position == adapter.itemCount - 2 && items.last() is ToggleItem) {
            outRect.bottom = 0
        }

        // This runs after the toggle rule, so in a two-item list it still sets the 64dp bottom on
        // the last row.
        if (position == adapter.itemCount - 1 && item !is ToggleItem) {
            outRect.bottom = context.dpToPx(64f).toInt()
        }
    }
}
