/*
 * Positions every adapter item on a grid of pages laid side by side horizontally. A single pixel
 * offset, offsetX, stands for how far the view is scrolled from the start of the first page.
 * Scrolling, jumps and layout passes change offsetX and then rebuild the visible cells through
 * fill, which works out each cell's rectangle from its position and that offset. When scrolling
 * goes idle, an attached scroll listener glides to the nearest page boundary. notifyPages then
 * reports the page count and the current page, but only when either has changed.
 */
package io.moreless.tide3.focus.tag.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays items out in horizontal pages of rows x columns (the focus tag picker), scrolls page by
 * page and tells a {@link PageListener} how many pages there are and which one is shown.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager {

    /** Page count and page changes, for a page indicator. */
    public interface PageListener {
        void onPageSizeChanged(int pageSize);

        void onPageSelect(int pageIndex);
    }

    private final int rows;
    private final int columns;
    private int offsetX;
    /**
     * -1 never matches a real count or page, so the first notifyPages with a listener reports
     * both.
     */
    private int pageCount = -1;
    private int currentPage = -1;
    private PageListener pageListener;
    private RecyclerView recyclerView;

    public PagerGridLayoutManager(int rows, int columns) {
        // Clamped to at least 1 so the page size is never zero and the divisions by it cannot
        // fail.
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
    }

    public void setPageListener(PageListener listener) {
        this.pageListener = listener;
        notifyPages();
    }

    private int getOnePageSize() {
        return rows * columns;
    }

    private int getPageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getPageHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getItemWidth() {
        return getPageWidth() / columns;
    }

    private int getItemHeight() {
        return getPageHeight() / rows;
    }

    public int getTotalPageCount() {
        int count = getItemCount();
        // Ceiling division: with 2 rows, 4 columns and 17 items, (17 + 7) / 8 gives 3 pages.
        return count <= 0 ? 0 : (count + getOnePageSize() - 1) / getOnePageSize();
    }

    private int getPageIndexByPos(int position) {
        return position / getOnePageSize();
    }

    private int getPageIndexByOffset() {
        int width = getPageWidth();
        // Rounds to the nearest page: with a 1000 px page, an offset of 1499 gives page 1 and 1500
        // gives page 2. A zero width, before the first measure, gives page 0.
        return width <= 0 ? 0 : (offsetX + width / 2) / width;
    }

    private int getMaxScrollX() {
        // The start of the last page; with no items the page index -1 would make it negative, so
        // it is clamped to 0.
        return Math.max(0, (getTotalPageCount() - 1) * getPageWidth());
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerView = view;
        // Any fling listener is removed so a fling is a plain scroll; paging is done by the idle
        // snap below.
        view.setOnFlingListener(null);
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The snap's own animation ends in another idle state, now aligned, and only
                    // then are the pages reported, so the selected page is told once the motion
                    // has settled.
                    int target = getPageIndexByOffset() * getPageWidth();
                    if (target != offsetX) {
                        rv.smoothScrollBy(target - offsetX, 0);
                    } else {
                        notifyPages();
                    }
                }
            }
        });
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offsetX = 0;
            notifyPages();
            return;
        }
        // The pre-layout pass of item animations is skipped; only the real pass positions
        // children.
        if (state.isPreLayout()) {
            return;
        }
        // Items may have been removed since the last pass; a 3-page list shrunk to 2 pages at a
        // 1000 px width pulls an offset of 2000 back to 1000.
        offsetX = Math.min(offsetX, getMaxScrollX());
        fill(recycler);
        notifyPages();
    }

    private void fill(RecyclerView.Recycler recycler) {
        // All children are scrapped first and every visible cell is placed again, so any change of
        // offsetX moves the whole grid.
        detachAndScrapAttachedViews(recycler);
        int itemWidth = getItemWidth();
        int itemHeight = getItemHeight();
        int pageWidth = getPageWidth();
        // Before the view has a size the cells would be empty, so nothing is added.
        if (itemWidth <= 0 || itemHeight <= 0) {
            return;
        }
        for (int position = 0; position < getItemCount(); position++) {
            int page = getPageIndexByPos(position);
            int indexInPage = position % getOnePageSize();
            // Page start plus column, minus the scroll: 2 rows, 4 columns, 1000 px pages and no
            // padding give 250 px cells; position 13 is page 1, cell 5, column 1, row 1, so left
            // is 1250 - offsetX and top is one cell height.
            int left = getPaddingLeft() + page * pageWidth + (indexInPage % columns) * itemWidth - offsetX;
            int top = getPaddingTop() + (indexInPage / columns) * itemHeight;
            // Only the items of the pages on screen are laid out.
            if (left + itemWidth <= 0 || left >= getWidth()) {
                continue;
            }
            View child = recycler.getViewForPosition(position);
            addView(child);
            // Everything but one cell is counted as used, so the child measures within about one
            // cell; layoutDecorated then places it on the exact cell bounds.
            measureChildWithMargins(child, getWidth() - itemWidth, getHeight() - itemHeight);
            layoutDecorated(child, left, top, left + itemWidth, top + itemHeight);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The offset stays between 0 and the last page start, and only the part that fits is
        // consumed and returned to RecyclerView: at 1900 of a 2000 maximum, dx 300 consumes 100.
        int target = Math.max(0, Math.min(getMaxScrollX(), offsetX + dx));
        int consumed = target - offsetX;
        if (consumed == 0) {
            return 0;
        }
        offsetX = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offsetX;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return getTotalPageCount() * getPageWidth();
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getPageWidth();
    }

    @Override
    public void scrollToPosition(int position) {
        // Jumps to the start of the page that holds the position; the layout pass that
        // requestLayout triggers redraws from the new offset.
        offsetX = Math.min(getMaxScrollX(), getPageIndexByPos(position) * getPageWidth());
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        PagerSmoothScroller scroller = new PagerSmoothScroller(recyclerView);
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    /**
     * Distance {dx, dy} that brings the page holding position to the start of the list.
     */
    public int[] getSnapOffset(int position) {
        // Position 13 with 8 cells a page and 1000 px pages starts at 1000; from an offset of 400
        // the result is {600, 0}.
        int pageStart = getPageIndexByPos(position) * getPageWidth();
        return new int[]{pageStart - offsetX, 0};
    }

    /** Scrolls to the given page, animated. */
    public void smoothScrollToPage(int page) {
        // Before attachment there is no view to scroll, and pages outside the list are ignored.
        if (recyclerView == null || page < 0 || page >= getTotalPageCount()) {
            return;
        }
        recyclerView.smoothScrollBy(page * getPageWidth() - offsetX, 0);
    }

    private void notifyPages() {
        // Without a listener the remembered values are not updated, so a listener set later gets
        // both callbacks.
        if (pageListener == null) {
            return;
        }
        int pages = getTotalPageCount();
        if (pages != pageCount) {
            pageCount = pages;
            PagerGridLogger.logInfo("pages " + pages);
            pageListener.onPageSizeChanged(pages);
        }
        int page = getPageIndexByOffset();
        if (page != currentPage) {
            currentPage = page;
            pageListener.onPageSelect(page);
        }
    }
}
