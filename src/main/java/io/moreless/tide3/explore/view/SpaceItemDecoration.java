/*
 * Spaces the items of a horizontal list. It puts the grid margin before the first item and after
 * the last, and a fixed gap before every other item.
 */
package io.moreless.tide3.explore.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.GridMetrics;
import io.moreless.tide2.R;
import io.moreless.tide2.util.DimensionKt;
import io.moreless.tide3.focus.focusscreen.ApplicationHolder;

public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // The gap is the grid span plus 6 dp when member_landing_cn is set, and plus 10 dp
        // otherwise. The first form truncates the dp before adding and the second truncates after,
        // so span 16 plus 26.25 px gives 42.
        int splitGridSize = parent.getContext().getResources().getBoolean(R.bool.member_landing_cn)
                ? GridMetrics.INSTANCE.getGridSpan() + (int) DimensionKt.dpToPx(ApplicationHolder.getApplication(), 6.0F)
                : (int) ((float) GridMetrics.INSTANCE.getGridSpan() + DimensionKt.dpToPx(ApplicationHolder.getApplication(), 10.0F));

        int leftOffset = position == 0 ? GridMetrics.INSTANCE.getGridMargin() : splitGridSize;
        outRect.left = leftOffset;
        int lastPosition = -1;
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter != null) {
            lastPosition = adapter.getItemCount() - 1;
        }
        outRect.right = position == lastPosition ? GridMetrics.INSTANCE.getGridMargin() : 0;
    }

}
