/*
 * Gesture listener that turns horizontal scroll gestures on a ScrollEdgeView into horizontal
 * scrolling of its first child, bounded by the view's maximum scroll distance.
 */
package io.moreless.tide3.base.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class ScrollEdgeGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ScrollEdgeView scrollEdgeView;

    ScrollEdgeGestureListener(ScrollEdgeView scrollEdgeView) {
        super();
        this.scrollEdgeView = scrollEdgeView;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        View firstChildOf = ScrollEdgeView.firstChildOf(scrollEdgeView);
        if (firstChildOf != null) {
            // Projected offset after this step; for example a child at scrollX 40 with distanceX
            // 15 gives 55, which is applied only if it lies between 0 and the maximum.
            float scrollX = ((float) firstChildOf.getScrollX()) + distanceX;
            ScrollEdgeView.setScrollPosition(scrollEdgeView, (int) distanceX);
            if (!(scrollX < 0.0f || scrollX > scrollEdgeView.getMaxScrollDistance())) {
                if (ScrollEdgeView.isTouchOnFirstChild(scrollEdgeView)) {
                    View firstChildOf2 = ScrollEdgeView.firstChildOf(scrollEdgeView);
                    if (firstChildOf2 != null) {
                        // The cast truncates, so a step of 0.7 px scrolls by 0.
                        firstChildOf2.scrollBy((int) distanceX, 0);
                    }
                }
            }
            // Consumes the gesture whenever a first child exists, even when the step is out of
            // range.
            return true;
        }
        // Without a first child the gesture is left unhandled.
        return false;
    }
}
