/*
 * Sets per-item horizontal offsets: the first item gets the grid margin on its left and every
 * other item a span-wide gap, while the last item also gets the margin on its right.
 */
package io.moreless.tide3.scene.mix;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import app.util.GridMetrics;

public final class MixSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int itemCount = adapter == null ? 0 : adapter.getItemCount();
        outRect.left = itemPosition == 0 ? GridMetrics.INSTANCE.getGridMargin() : GridMetrics.INSTANCE.getGridSpan();
        // With no adapter the count is 0, so no position equals -1 and right stays 0.
        outRect.right = itemPosition == itemCount - 1 ? GridMetrics.INSTANCE.getGridMargin() : 0;
    }
}
