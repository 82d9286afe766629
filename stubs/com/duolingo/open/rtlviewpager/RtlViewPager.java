/*
 * Stand-in for com.duolingo.open:rtl-viewpager (not served by the registries): a ViewPager that,
 * under a right-to-left layout direction, shows the adapter's pages in mirrored order. Positions
 * seen by callers (getCurrentItem/setCurrentItem) stay adapter positions.
 */
package com.duolingo.open.rtlviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isRtl() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private int mirror(int position) {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        return count == 0 ? position : count - 1 - position;
    }

    @Override
    public int getCurrentItem() {
        // The library also wraps the adapter and the page change listeners; this stub mirrors only
        // these position calls, so listeners get unmirrored positions.
        int item = super.getCurrentItem();
        return isRtl() ? mirror(item) : item;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(isRtl() ? mirror(item) : item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(isRtl() ? mirror(item) : item, smoothScroll);
    }
}
