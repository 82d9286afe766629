/*
 * Lays out carousel items through the base carousel manager and fades each item as it crosses the
 * left or right edge.
 */
package io.moreless.tide2.common.view;

import android.view.View;

import androidx.core.math.MathUtils;
import androidx.recyclerview.widget.RecyclerView;

class AlphaCarouselLayoutManager extends AbsCarouselLayoutManager {
    int visibleItemCount = 2;

    @Override
    protected int getStartOffset() {
        // For itemSize 200 this gives -200 + 50 = -150.
        return  (int)-itemSize + itemSize / 4;
    }

    @Override
    // Half of each visible item's share of the free space, scaled by the scroll ratio
    protected int getItemOffsetForScroll(float ratio) {
        // Height 1000, itemSize 200 and ratio 0.5 give 800 / 2 * 0.5 / 2 = 100.
        return Math.round((getAvailableHeight() - itemSize) / visibleItemCount * ratio / 2f);
    }

    @Override
    protected void layoutItem(int left, int top, int right, int bottom,
                              ItemInfo itemInfo, RecyclerView.Recycler recycler, int firstItemPosition) {
        View child = obtainItemView(itemInfo.position, recycler);
        child.layout(left, top, right, bottom);
        // Alpha drops to 0 over three quarters of an item past an edge: itemSize 200 and left -75
        // give -75 / 150 + 1 = 0.5. Each branch sets alpha, so no earlier value stays on a view
        // that is laid out again.
        if (left < 0) {
            child.setAlpha(MathUtils.clamp(left / (itemSize * 0.75f) + 1, 0f, 1f));
        } else if (right > getAvailableWidth()) {
            child.setAlpha(MathUtils.clamp(1f - (right - getAvailableWidth()) / (itemSize * 0.75f), 0f, 1f));
        } else {
            child.setAlpha(1f);
        }
    }
}
