/*
 * Spaces horizontal list items 2dp apart on the left, and gives the outer edges 18dp: the first
 * item's left and the last item's right.
 */
package io.moreless.tide3.explore.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.util.DimensionKt;

public final class AlbumItemDecoration extends RecyclerView.ItemDecoration {
   @Override
   public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      int itemPosition = parent.getChildAdapterPosition(view);
      int normalOffset = (int) DimensionKt.dpToPx(view.getContext(), 2f);
      int sideOffset = (int) DimensionKt.dpToPx(view.getContext(), 18f);
      // With three items, position 0 gets left 18 and right 0, position 1 gets left 2, and
      // position 2 gets left 2 and right 18. A single item gets 18 on both sides.
      outRect.set(itemPosition == 0 ? sideOffset : normalOffset, 0, itemPosition == parent.getAdapter().getItemCount() - 1 ? sideOffset : 0, 0);
   }
}
