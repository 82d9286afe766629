package app.explore.group;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import app.util.GridMetrics;

/**
 * Spaces items along a horizontal list with outer margins at both ends.
 */
public final class HorizontalSpacingDecoration extends RecyclerView.ItemDecoration {

    // Outer margin before the first and after the last item, the grid gap between the others.
    @Override
    public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
        int left = position == 0 ? GridMetrics.INSTANCE.getGridMargin() : 0;
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // Without an adapter the count is 0, so no position matches the last index of -1 and every
        // item gets the gap.
        int itemCount = adapter == null ? 0 : adapter.getItemCount();
        // A single item gets the margin on both sides, e.g. position 0 of count 1.
        int right = position == itemCount - 1 ? GridMetrics.INSTANCE.getGridMargin() : GridMetrics.INSTANCE.getGridSpan();
        outRect.set(left, 0, right, 0);
    }
}
