/*
 * Item decoration that spaces a grid of spanCount columns. The first row gets no top gap, later
 * rows get spacing above them, and each column's left and right insets split the horizontal
 * spacing so that every column keeps the same width.
 */
package io.moreless.tide2.feedback.picture;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;

    private final int topOffset;
    private final int bottomOffset;

    public GridSpacingDecoration(final int spanCount, final int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.topOffset = spacing;
        this.bottomOffset = spacing - spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Adapter positions below spanCount make up the first row.
        if (position < spanCount) {
            outRect.top = 0;
        } else {
            outRect.top = topOffset;
        }
        outRect.bottom = bottomOffset;
        // Each item's insets sum to spacing*(spanCount-1)/spanCount, and neighbouring insets add
        // up to spacing. With spanCount 3 and spacing 30, the columns get left/right insets of
        // 0/20, 10/10 and 20/0, leaving 30 between columns and 0 at the outer edges.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
    }
}
