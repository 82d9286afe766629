/*
 * Holds the page count, starting at 1, and the current page, starting at 0, for subclasses to
 * draw. setCurrentItem and setPageColumn redraw after changing state, while setMCurrentPage stores
 * the page without redrawing.
 */
package io.moreless.tide3.focus.tag.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicator extends View {
    private int currentPage;
    private int pageCount = 1;

    public PageIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public PageIndicator(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    protected final int getPageCount() {
        return this.pageCount;
    }

    protected final int getMCurrentPage() {
        return this.currentPage;
    }

    /**
     * No range check here; CirclePageIndicator clamps out-of-range pages in onDraw.
     */
    public final void setCurrentItem(int page) {
        this.currentPage = page;
        invalidate();
    }

    protected final void setMCurrentPage(int page) {
        this.currentPage = page;
    }

    public final void setPageColumn(int count) {
        // Zero or negative counts throw IllegalArgumentException, so the count stays at least 1.
        if (count > 0) {
            this.pageCount = count;
            invalidate();
            return;
        }
        throw new IllegalArgumentException("count must be not null".toString());
    }
}
