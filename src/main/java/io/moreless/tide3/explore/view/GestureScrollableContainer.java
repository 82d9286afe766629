/*
 * Decides, for each touch sequence, whether ancestors may take a gesture from this container. On
 * down it asks the parent not to intercept. On each move it counts the distance along its own axis
 * in full and the other axis at half. Once either weighted distance passes the touch slop, it
 * keeps the gesture if its own axis leads and releases it to the parent otherwise.
 */
package io.moreless.tide3.explore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * GestureScrollableContainer
 * can control its parent container to intercept touch event according to orientation
 */
public final class GestureScrollableContainer extends FrameLayout {
    private float downX;

    private float downY;

    // 0: horizontal, 1: vertical
    private int orientation = 1;

    private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    public GestureScrollableContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final void updateParentIntercept(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            boolean scaleDx = orientation == 0;
            float scaledDx = Math.abs(dx) * (scaleDx ? 1f : 0.5f);
            float scaledDy = Math.abs(dy) * (scaleDx ? 0.5f : 1f);
            if (((float) touchSlop) < ((float) scaledDx) || ((float) touchSlop) < ((float) scaledDy)) {
                // Vertical example with slop 16: dx 40 and dy 10 weigh 20 against 10, so the
                // parent may intercept. dx 10 and dy 30 weigh 5 against 30, so the container keeps
                // the gesture.
                if (scaleDx == (scaledDx > scaledDy)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
    }

    private final View getChild() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        updateParentIntercept(ev);
        return super.onInterceptTouchEvent(ev);
    }
}
