/*
 * Lets a scrolling child inside a ViewPager2 keep some gestures and hand others to the pager. Each
 * intercept call first walks up the parents to the nearest ViewPager2, and does nothing if there
 * is none. Otherwise, on down it asks its parent not to intercept. On move it halves the distance
 * along the pager's axis, and once past the touch slop it keeps or releases the gesture depending
 * on which weighted axis is larger.
 */
package io.moreless.tide3.explore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

/**
 * The NestedScrollableHost
 * can intercept gesture event to interact with a parent ViewPager2.
 */
public final class NestedScrollableHost extends FrameLayout {
    private float downX;

    private float downY;

    private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    public NestedScrollableHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final void updateParentIntercept(MotionEvent event) {
        ViewPager2 parentViewPager = getParentViewPager();
        if (parentViewPager == null) {
            return;
        }

        int orientation = parentViewPager.getOrientation();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            getParent().requestDisallowInterceptTouchEvent(true);

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            boolean scaleDx = orientation == ViewPager2.ORIENTATION_HORIZONTAL;
            float scaledDx = Math.abs(dx) * (scaleDx ? 0.5f : 1.0f);
            float scaledDy = Math.abs(dy) * (scaleDx ? 1.0f : 0.5f);
            if (touchSlop < scaledDx || touchSlop < scaledDy) {
                // This is parsed as scaleDx == (scaledDy > scaledDx). Horizontal pager, slop 16:
                // dx 40 and dy 10 weigh 20 against 10, so the child keeps the gesture. dx 10 and
                // dy 40 weigh 5 against 40, so the pager may intercept.
                if (scaleDx == scaledDy > scaledDx) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
    }

    private final View getChild() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private final ViewPager2 getParentViewPager() {
        // Find parent ViewPager2
        View viewPagerParent = getParent() instanceof View ? (View) getParent() : null;
        // Stops at the first ViewPager2 ancestor, or at null once a parent is not a View, such as
        // the view root.
        while (viewPagerParent != null && !(viewPagerParent instanceof ViewPager2)) {
            ViewParent parent = viewPagerParent.getParent();
            viewPagerParent = parent instanceof View ? (View) parent : null;
        }
        // Return found ViewPager2
        return viewPagerParent instanceof ViewPager2 ? (ViewPager2) viewPagerParent : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        updateParentIntercept(ev);
        return super.onInterceptTouchEvent(ev);
    }

}
