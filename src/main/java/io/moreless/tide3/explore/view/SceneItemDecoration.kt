/*
 * Sets per-row spacing for scene lists in a MultiTypeAdapter, by item class. Scene manager rows
 * drop their side margins when fullWidth is set. As in the other decorations, the row above a
 * trailing ToggleItem loses its bottom gap, and a last row that is not a toggle gets 64dp below
 * it.
 */
package io.moreless.tide3.explore.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ad.banner.ADBanner
import app.util.GridMetrics
import io.moreless.tide2.albums.ToggleItem
import io.moreless.tide2.util.dpToPx
import io.moreless.tide2.util.dpToPxRounded
import io.moreless.tide3.explore.ItemBatch
import io.moreless.tide3.scene.manager.SceneManagerItem
import io.moreless.tide3.scene.manager.SceneManagerSection
import me.drakeet.multitype.MultiTypeAdapter

class SceneItemDecoration : RecyclerView.ItemDecoration() {
    /** The scene manager lays its rows edge to edge: no side margins. */
    private var fullWidth = false

    /**
     * Rows already laid out keep their cached offsets until the RecyclerView's item decorations
     * are invalidated, so call this before layout or invalidate afterwards.
     */
    fun setFullWidth(fullWidth: Boolean) {
        this.fullWidth = fullWidth
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return

        val adapter = parent.adapter as MultiTypeAdapter
        val items = adapter.items
        val item = items[position]
        val prevItem = if (position == 0) null else items[position - 1]

        val context = view.context
        val gridMargin = GridMetrics.INSTANCE.gridMargin
        // Item types not listed here get no per-type offsets.
        when (item) {
            is ADBanner -> {
                outRect.set(0, context.dpToPx(4f).toInt(), 0, context.dpToPx(4f).toInt())
            }
            is ItemBatch -> {
                outRect.set(gridMargin, context.dpToPx(8f).toInt(), gridMargin, context.dpToPx(8f).toInt())
                if (prevItem == null) {
                    outRect.top = context.dpToPx(8f).toInt()
                }
            }
            is SceneManagerItem, is SceneManagerSection -> {
                // For example, with fullWidth set, a SceneManagerItem gets 0 on both sides, 8dp
                // above and 16dp below.
                val side = if (fullWidth) 0 else gridMargin
                outRect.set(side, context.dpToPxRounded(8f), side, context.dpToPx(16f).toInt())
            }
        }

        // no gap below the item right above a trailing toggle item
        if (position == adapter.itemCount - 2 && items.last() is ToggleItem) {
            outRect.bottom = 0
        }

        // An ADBanner in the last position has its 4dp bottom replaced by 64dp.
        if (position == adapter.itemCount - 1 && item !is ToggleItem) {
            outRect.bottom = context.dpToPx(64f).toInt()
        }
    }
}
