/*
 * Sets the spacing around each item in a RecyclerView backed by a MultiTypeAdapter. The offsets
 * depend on the item's type and, for articles, on the item before it.
 */
package io.moreless.tide2.relax.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ad.banner.ADBanner
import app.util.GridMetrics
import io.moreless.tide2.content.Article
import io.moreless.tide2.util.dpToPx
import io.moreless.tide3.explore.adapters.ExploreHeader
import io.moreless.tide2.content.SceneItem
import me.drakeet.multitype.MultiTypeAdapter

class SpacingDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Views without an adapter position, such as ones being removed, get no offsets.
        if (position == RecyclerView.NO_POSITION) return
        val adapter = parent.adapter as MultiTypeAdapter
        val items = adapter.items
        val current = items[position]
        val previous = if (position > 0) items[position - 1] else null

        val context = view.context

        when {
            current is Article -> {
                // An article directly after a banner sits flush against it; otherwise it gets a
                // 12dp top gap.
                val margin = if (previous is ADBanner) 0 else context.dpToPx(12f).toInt()

                outRect.set(0, margin, 0, 0)
            }
            current is SceneItem || current is ADBanner || current is ExploreHeader -> {
                outRect.set(0, 0, 0, 0)
            }
            else -> {
                // Every other item gets the shared grid margin on both sides and a 16dp gap below
                // it.
                outRect.set(
                    GridMetrics.INSTANCE.gridMargin,
                    0,
                    GridMetrics.INSTANCE.gridMargin,
                    context.dpToPx(16f).toInt()
                )
            }
        }
    }
}
