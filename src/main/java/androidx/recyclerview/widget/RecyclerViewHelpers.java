/*
 * Static helpers that reach into RecyclerView, LinearLayoutManager and ViewHolder state for app
 * code. centerChild scrolls by a pixel delta worked out from the child's current layout.
 * scrollToIndex either jumps to an index or runs a snapping smooth scroller on it.
 * layoutManagerContext supplies that scroller's context through the layout manager's
 * package-private RecyclerView field.
 */
package androidx.recyclerview.widget;

import android.view.View;

/**
 * The app's RecyclerView helpers (kept in the library package, where they were written):
 * centring a tapped tab in a horizontal strip, jumping or sliding a linear list to an index, and
 * the adapter a holder is bound to.
 */
public final class RecyclerViewHelpers {
    private RecyclerViewHelpers() {
    }

    /** Scrolls a horizontal strip so the tapped child at position sits in its middle. */
    public static void centerChild(RecyclerView recyclerView, int position, View child) {
        if (recyclerView == null || child == null) {
            return;
        }
        // Example: a child with left 300 and width 100 has its centre at 350; in a RecyclerView
        // 400 wide the centre is 200, so the strip scrolls 150 px right. A negative delta scrolls
        // it left.
        int childCenter = child.getLeft() + child.getWidth() / 2;
        int parentCenter = recyclerView.getWidth() / 2;
        recyclerView.smoothScrollBy(childCenter - parentCenter, 0);
    }

    /** Shows the item at index at the start of a linear list, sliding there when smooth. */
    public static void scrollToIndex(LinearLayoutManager layoutManager, int index, boolean smooth) {
        // A negative index is ignored; an index past the end is not checked here.
        if (layoutManager == null || index < 0) {
            return;
        }
        if (smooth) {
            // The snap preferences put the target's start edge at the list's start, so the smooth
            // path ends where the immediate path's offset of 0 would leave it.
            RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(layoutManagerContext(layoutManager)) {
                @Override
                protected int getHorizontalSnapPreference() {
                    return SNAP_TO_START;
                }

                @Override
                protected int getVerticalSnapPreference() {
                    return SNAP_TO_START;
                }
            };
            scroller.setTargetPosition(index);
            layoutManager.startSmoothScroll(scroller);
        } else {
            layoutManager.scrollToPositionWithOffset(index, 0);
        }
    }

    /** The adapter the holder is bound to, or null while it is not bound. */
    public static RecyclerView.Adapter<?> bindingAdapterOf(RecyclerView.ViewHolder holder) {
        return holder.getBindingAdapter();
    }

    /**
     * Null while the layout manager is not attached to a RecyclerView.
     */
    private static android.content.Context layoutManagerContext(LinearLayoutManager layoutManager) {
        return layoutManager.mRecyclerView != null ? layoutManager.mRecyclerView.getContext() : null;
    }
}
