package com.asksira.loopingviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the loopingviewpager library's pager (com.asksira:loopingviewpager 1.x), which no
 * registry serves. With a LoopingPagerAdapter it starts on the first real page, jumps from the
 * wrap-around copies to the real pages when a swipe settles, and reports the real position to the
 * IndicatorPageChangeListener.
 */
public class LoopingViewPager extends ViewPager {

    public interface IndicatorPageChangeListener {
        void onIndicatorProgress(int selectingPosition, float progress);

        void onIndicatorPageChange(int newIndicatorPosition);
    }

    protected boolean isInfinite = true;
    private IndicatorPageChangeListener indicatorPageChangeListener;
    private int currentPagePosition = 0;

    public LoopingViewPager(Context context) {
        super(context);
        init();
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The library reads its own XML attributes here, such as isInfinite and auto-scroll; this
        // stub reads none of them, so isInfinite stays true and no page ever turns by itself.
        init();
    }

    private void init() {
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicatorPageChangeListener != null && looping() != null) {
                    indicatorPageChangeListener.onIndicatorProgress(looping().getListPosition(position), positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPagePosition = position;
                if (indicatorPageChangeListener != null && looping() != null) {
                    indicatorPageChangeListener.onIndicatorPageChange(looping().getListPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LoopingPagerAdapter<?> adapter = looping();
                if (state != SCROLL_STATE_IDLE || adapter == null || !adapter.isInfinite()) {
                    return;
                }
                int count = adapter.getCount();
                if (currentPagePosition == 0) {
                    setCurrentItem(count - 2, false);
                } else if (currentPagePosition == count - 1) {
                    setCurrentItem(1, false);
                }
            }
        });
    }

    private LoopingPagerAdapter<?> looping() {
        PagerAdapter adapter = getAdapter();
        return adapter instanceof LoopingPagerAdapter ? (LoopingPagerAdapter<?>) adapter : null;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof LoopingPagerAdapter && ((LoopingPagerAdapter<?>) adapter).isInfinite()) {
            setCurrentItem(1, false);
        }
    }

    /** Number of real pages, as an indicator shows them. */
    public int getIndicatorCount() {
        LoopingPagerAdapter<?> adapter = looping();
        if (adapter != null) {
            return adapter.getListCount();
        }
        PagerAdapter plain = getAdapter();
        return plain == null ? 0 : plain.getCount();
    }

    public void setIndicatorPageChangeListener(IndicatorPageChangeListener callback) {
        this.indicatorPageChangeListener = callback;
    }
}
