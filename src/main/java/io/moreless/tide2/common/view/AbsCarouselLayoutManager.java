/*
 * Lays out adapter items as an endless horizontal carousel: one pixel scroll offset, wrapped
 * around the total strip length, becomes a fractional item position, and from it a small pool of
 * ItemInfo records gets the adapter position and item-unit offset of each view to place. Every
 * scroll and layout pass goes through relayout, which refreshes the pool, scraps and recycles
 * views, places the pool through subclass hooks for the start offset and the offset-to-pixel
 * mapping, and then reports the rounded position. Item size comes from measuring adapter item 0,
 * and targets from scrollToPosition or restored state wait for the next onLayoutChildren.
 */
package io.moreless.tide2.common.view;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("WeakerAccess, unused")
public abstract class AbsCarouselLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    /**
     * Holds the laid-out records, weakly held old records and the scroll offset; with poolSize 5
     * at most 7 items (poolSize + 2) are laid out at once.
     */
    private final ItemPool itemPool = new ItemPool(5);
    private final List<OnPositionChangedListener> listeners = new ArrayList<>();
    /**
     * Decorated measured width and height of adapter item 0; -1 means not measured yet, and
     * scrolling is refused until both are set.
     */
    protected int itemSize = -1;
    protected int itemHeight = -1;
    /**
     * Adapter position last reported to listeners, or -1 before any report and while the adapter
     * is empty.
     */
    private int selectedPosition = -1;
    /**
     * Target from scrollToPosition or from a size change, -1 when none; clamped and consumed by
     * onLayoutChildren.
     */
    private int pendingPosition = -1;
    /**
     * Copied from the layout state by updateItemStates; wrapping and fraction math read this copy
     * rather than the adapter.
     */
    private int itemCount;
    /**
     * Set by onMeasure so the next layout pass measures item 0 again.
     */
    private boolean needsRelayout;
    private SavedState pendingSavedState;

    public AbsCarouselLayoutManager() {
    }

    /**
     * Past-the-end positions are clamped to the last item: with 5 items of size 100, position 7
     * gives 400.
     */
    private int positionToOffset(int position, RecyclerView.State state) {
        if (position >= state.getItemCount()) {
            position = state.getItemCount() - 1;
        }
        return position * itemSize;
    }

    /**
     * Rounds the wrapped fraction to the selected position and, only when it differs from the last
     * one, posts the listener call to the main looper so listeners run after the current layout or
     * scroll pass; 2.6 with 5 items selects 3, and 4.6 wraps to -0.4 and selects 0.
     */
    private void dispatchPositionChanged(float fraction, RecyclerView.State state) {
        int newPosition = Math.round(wrapValue(fraction, state.getItemCount()));
        if (selectedPosition != newPosition) {
            selectedPosition = newPosition;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyPositionChanged(newPosition);
                }
            });
        }
    }

    /**
     * Item states must be computed before the scrap pass so removeUnusedViews knows which
     * positions to keep; layoutItems then reuses the kept scrap, and recycler.clear drops what is
     * left before the new position is reported.
     */
    private void relayout(RecyclerView.Recycler recycler, RecyclerView.State state) {
        float fraction = getScrollFraction();
        updateItemStates(fraction, state);
        detachAndScrapAttachedViews(recycler);
        removeUnusedViews(recycler);
        // The value passed as contentWidth is getAvailableWidth(), the view height minus padding,
        // so layoutItems centers items vertically on it.
        layoutItems(recycler, getAvailableHeight(), getAvailableWidth());
        recycler.clear();
        dispatchPositionChanged(fraction, state);
    }

    /**
     * Places every pool record in one row: top is centered in the given extent, and each left edge
     * is the subclass start offset plus the subclass pixel mapping of the record's item-unit
     * offset.
     */
    private void layoutItems(RecyclerView.Recycler recycler, @SuppressWarnings("unused") int contentHeight, int contentWidth) {
        final int top = (contentWidth - itemHeight) / 2;
        final int bottom = top + itemHeight;
        final int start = getStartOffset();

        final int lastElement = itemPool.items.length;
        for (int i = 0; i < lastElement; ++i) {
            ItemInfo item = itemPool.items[i];

            final int left = start + getItemOffsetForScroll(item.offset);
            layoutItem(left, top, left + itemSize, bottom, item, recycler, i);
        }
    }

    /**
     * Pixel x from which every item's mapped offset is measured.
     */
    protected abstract int getStartOffset();

    /**
     * Slot i gets adapter position (round(fraction) + i - 1) mod itemCount at offset i minus the
     * fraction's distance past round(fraction). With 5 items and fraction 2.3 the slots hold
     * positions 1, 2, 3, 4, 0 at offsets -0.3, 0.7, 1.7, 2.7, 3.7.
     */
    private void updateItemStates(float fraction, RecyclerView.State state) {
        itemCount = state.getItemCount();
        fraction = wrapValue(fraction, itemCount);
        int staticPosition = Math.round(fraction);

        int newSize;
        // With more than one item the pool holds poolSize + 2 records but never more than there
        // are items, so no position is laid out twice; with a single item the range below yields
        // exactly one record.
        if (itemCount > 1) {
            newSize = Math.min(itemPool.poolSize + 1 + 1, itemCount);
        } else {
            int min = Math.max(staticPosition, 0);
            int max = Math.min(staticPosition + itemPool.poolSize + 1 + 1, itemCount - 1);
            newSize = max - min + 1;
        }

        itemPool.resize(newSize);

        for (int i = 0; i < newSize; i++) {
            float offset = 0f + i + (fraction - 1f);
            // Adding itemCount before the modulo keeps slot 0 nonnegative when the fraction is
            // below 1: fraction 0.2 gives round(4.2) = 4.
            int position = Math.round(offset + itemCount) % itemCount;

            offset = 0f + i + (staticPosition - fraction);

            itemPool.setItem(i, position, offset);
        }
    }

    /**
     * Scroll offset in item units, e.g. 250 px with 100 px items gives 2.5; 0 whenever
     * getMaxScroll is 0, as with a single item.
     */
    private float getScrollFraction() {
        int maxScrollAmount = getMaxScroll();
        if (maxScrollAmount == 0)
            return 0f;

        return ((1f) * itemPool.scrollOffset / getItemSize());
    }

    private int getMaxScroll() {
        return getItemSize() * (itemCount - 1);
    }

    /**
     * Signed distance in items from the current position to adapterPosition, taking the shorter
     * way round the ring; positive means the target lies behind. With 5 items at fraction 4 and
     * target 0, the direct 4 becomes -1, one step forward across the wrap.
     */
    private float getOffsetToPosition(int adapterPosition) {
        float fraction = getScrollFraction();
        float offset = wrapValue(fraction, itemCount) - adapterPosition;
        float reverseOffset = Math.abs(offset) - itemCount;
        if (Math.abs(offset) > Math.abs(reverseOffset)) {
            offset = reverseOffset * Math.signum(offset);
        }
        return offset;
    }

    /**
     * For a positive size, shifts value by whole multiples of size until it is not negative and
     * rounds below size, so the result rounds to 0..size-1; 4.6 with size 5 becomes -0.4, and -1.2
     * becomes 3.8.
     */
    private static float wrapValue(float value, final int size) {
        while ((0f) > value)
            value += size;
        while (Math.round(value) >= size)
            value -= size;
        return value;
    }

    /**
     * @return amount of view offset relatively center item position.
     */
    protected int getViewOffset(View v) {
        final int pos = getPosition(v);

        final float offset = getOffsetToPosition(pos);
        // Item units to pixels: -1 with 100 px items gives -100.
        return Math.round(offset * getItemSize());
    }

    /**
     * Turns an ItemInfo offset in item units into a pixel offset added to getStartOffset.
     */
    protected abstract int getItemOffsetForScroll(float scroll);

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getItemCount() == 0) {
            return null;
        }

        final float offset = getOffsetToPosition(targetPosition);

        // 1 when the target is ahead on the shorter way, -1 when behind, 0 when it is already the
        // current position.
        final int direction = (int) -Math.signum(offset);

        return new PointF(direction, 0);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Both distance hooks return getViewOffset for the axis this manager scrolls, so the
        // scroller takes the shorter way round; the time hooks return constants and ignore dx.
        final RecyclerView.SmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDxToMakeVisible(View targetView, int snapPreference) {
                if (!AbsCarouselLayoutManager.this.canScrollHorizontally()) {
                    return 0;
                }
                return AbsCarouselLayoutManager.this.getViewOffset(targetView);
            }

            @Override
            public int calculateDyToMakeVisible(View targetView, int snapPreference) {
                if (!AbsCarouselLayoutManager.this.canScrollVertically()) {
                    return 0;
                }
                return AbsCarouselLayoutManager.this.getViewOffset(targetView);
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                return 150;
            }

            @Override
            protected int calculateTimeForDeceleration(int dx) {
                return 500;
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    /**
     * Gets the view from the recycler, which can hand back a view kept in scrap, then adds and
     * measures it; each call adds one child.
     */
    protected View obtainItemView(int position, RecyclerView.Recycler recycler) {
        final View view = recycler.getViewForPosition(position);

        addView(view);
        measureChildWithMargins(view, 0, 0);

        return view;
    }

    protected void layoutItem(final int startPosition, final int startLine, final int endPosition, final int endLine,
                              ItemInfo item, RecyclerView.Recycler recycler, int index) {
        final View view = obtainItemView(item.position, recycler);
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

        // The left edge moves right by the left decoration width, and the right edge comes from
        // the measured width rather than endPosition.
        final int left = startPosition + getLeftDecorationWidth(view);
        view.layout(left, startLine, left + view.getMeasuredWidth(), endLine);
    }

    @Override
    public boolean canScrollHorizontally() {
        // Horizontal scrolling is offered only while the adapter has items.
        return getItemCount() != 0;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return 0;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollByOffset(dx, recycler, state);
    }

    /**
     * Moves the ring by dx and wraps the offset into 0..itemSize * itemCount: with 5 items of 100
     * px, 480 plus 50 becomes 30 and 20 minus 50 becomes 470. Returning dx in full reports every
     * pixel as consumed, so the carousel never hits an edge.
     */
    protected int scrollByOffset(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Nothing moves before item 0 is measured, while the adapter is empty, or for a zero
        // delta.
        if (-1 == itemSize || -1 == itemHeight || getItemCount() == 0 || dx == 0) {
            return 0;
        }

        itemPool.scrollOffset += dx;

        int maxScroll = getItemSize() * itemCount;

        while (itemPool.scrollOffset < 0) {
            itemPool.scrollOffset += maxScroll;
        }

        while (itemPool.scrollOffset > maxScroll) {
            itemPool.scrollOffset -= maxScroll;
        }

        relayout(recycler, state);
        return dx;
    }

    @Override
    public void scrollToPosition(int position) {
        if (position < 0) {
            throw new IllegalArgumentException(
                    "position can't be less then 0. position is : " + position);
        }
        // Negative values are rejected above; larger ones are clamped to the last item in the next
        // onLayoutChildren.
        pendingPosition = position;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        // Drops every child so views built by the old adapter are not reused.
        removeAllViews();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An empty adapter clears all views and reports -1 immediately rather than through a
        // posted call.
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            selectedPosition = -1;
            notifyPositionChanged(-1);
            return;
        }

        // Measures adapter item 0 on the first pass and after every onMeasure, and uses its
        // decorated size for all items.
        if (-1 == itemSize || needsRelayout) {
            View view = recycler.getViewForPosition(0);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            final int width = getDecoratedMeasuredWidth(view);
            final int height = getDecoratedMeasuredHeight(view);
            removeAndRecycleView(view, recycler);
            // When a known size changes and no other target is waiting, the current selection is
            // kept by turning it into a pending position.
            if (-1 != itemSize && (itemSize != width || itemHeight != height)
                    && -1 == pendingPosition && pendingSavedState == null) {
                pendingPosition = selectedPosition;
            }
            itemSize = width;
            itemHeight = height;
            needsRelayout = false;
        }

        // Clamped to 0..count-1, e.g. 9 with 5 items becomes 4.
        if (-1 != pendingPosition) {
            pendingPosition = state.getItemCount() == 0 ? -1 : Math.max(0, Math.min(state.getItemCount() - 1, pendingPosition));
        }
        // Priority: an explicit or size-change target, then restored state, then the current
        // selection after an adapter structure change; otherwise the offset stays as it is.
        if (-1 != pendingPosition) {
            itemPool.scrollOffset = positionToOffset(pendingPosition, state);
            pendingPosition = -1;
            pendingSavedState = null;
        } else if (null != pendingSavedState) {
            itemPool.scrollOffset = positionToOffset(pendingSavedState.position, state);
            pendingSavedState = null;
        } else if (state.didStructureChange() && -1 != selectedPosition) {
            itemPool.scrollOffset = positionToOffset(selectedPosition, state);
        }

        relayout(recycler, state);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // Makes the following layout pass measure item 0 again.
        needsRelayout = true;
        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // A restored state not yet applied is saved again so it survives a second save before
        // layout.
        if (null != pendingSavedState) {
            return new SavedState(pendingSavedState);
        }
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.position = selectedPosition;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            // Kept until the next onLayoutChildren, which scrolls to its position.
            pendingSavedState = (SavedState) state;
            super.onRestoreInstanceState(pendingSavedState.superState);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Horizontal space: view width minus start and end padding.
     */
    public int getAvailableHeight() {
        return getWidth() - getPaddingStart() - getPaddingEnd();
    }

    /**
     * Vertical space: view height minus end and start padding.
     */
    public int getAvailableWidth() {
        return getHeight() - getPaddingEnd() - getPaddingStart();
    }

    protected int getItemSize() {
        return itemSize;
    }

    /**
     * Recycles scrapped views whose adapter position is not in the pool, leaving needed ones in
     * scrap for layoutItems. The scrap list is copied first because recycling changes it during
     * the loop.
     */
    private void removeUnusedViews(RecyclerView.Recycler recycler) {
        List<RecyclerView.ViewHolder> holders = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder vh : holders) {
            int position = vh.getAdapterPosition();
            boolean remove = true;
            for (ItemInfo item : itemPool.items) {
                if (item.position == position) {
                    remove = false;
                    break;
                }
            }
            if (remove) {
                recycler.recycleView(vh.itemView);
            }
        }
    }

    private void notifyPositionChanged(int position) {
        for (OnPositionChangedListener listener : listeners) {
            listener.onPositionChanged(position);
        }
    }

    /**
     * Carries the selected position through instance-state saving; writeToParcel and the Parcel
     * constructor handle superState then position, in the same order.
     */
    protected static class SavedState implements Parcelable {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private final Parcelable superState;
        private int position;

        protected SavedState(Parcelable superState) {
            this.superState = superState;
        }

        private SavedState(Parcel in) {
            this.superState = in.readParcelable(Parcelable.class.getClassLoader());
            this.position = in.readInt();
        }

        protected SavedState(SavedState copyFrom) {
            superState = copyFrom.superState;
            position = copyFrom.position;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(superState, flags);
            dest.writeInt(position);
        }
    }

    /**
     * One laid-out slot: adapter position and offset in item units, set by updateItemStates.
     */
    protected static class ItemInfo {
        protected int position;
        protected float offset;

        protected ItemInfo() {
        }
    }

    /**
     * Owns the pixel scroll offset, the records for the current layout, and weak references to old
     * records for reuse.
     */
    private static class ItemPool {
        private final List<WeakReference<ItemInfo>> recycledItems = new ArrayList<>();
        private int poolSize;
        private ItemInfo[] items;
        private int scrollOffset;

        ItemPool(int poolSize) {
            this.poolSize = poolSize;
        }

        /**
         * Pops recycled references until one still holds a record, dropping cleared ones on the
         * way; a new record is made when none is left.
         */
        private ItemInfo obtain() {
            for (Iterator<WeakReference<ItemInfo>> iterator = recycledItems.iterator();
                    iterator.hasNext(); ) {
                WeakReference<ItemInfo> holderRef = iterator.next();
                ItemInfo result = holderRef.get();
                iterator.remove();
                if (result != null) {
                    return result;
                }
            }

            return new ItemInfo();
        }

        private void fillItems() {
            for (int i = 0, size = items.length; i < size; ++i) {
                if (items[i] == null) {
                    items[i] = obtain();
                }
            }
        }

        private void recycle(ItemInfo... items) {
            for (ItemInfo item : items) {
                recycledItems.add(new WeakReference<>(item));
            }
        }

        /**
         * Expects resize to have filled the slot.
         */
        void setItem(int index, int position, float offset) {
            ItemInfo item = items[index];
            item.position = position;
            item.offset = offset;
        }

        /**
         * An unchanged size keeps the same records, which setItem overwrites; a new size moves the
         * old records to the weak recycle list and refills a fresh array from it.
         */
        void resize(int size) {
            if (null == items || items.length != size) {
                if (items != null) {
                    recycle(items);
                }
                items = new ItemInfo[size];
                fillItems();
            }
        }
    }

    /**
     * Receives the selected adapter position, or -1 when the adapter becomes empty.
     */
    public interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }
}
