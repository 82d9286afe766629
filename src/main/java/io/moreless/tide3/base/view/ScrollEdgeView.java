/*
 * Tracks touches for a drag on the first child: every event goes through a gesture detector before
 * the normal dispatch. The package-level static accessors let the gesture and scroll listener
 * classes read the children and the touch flag and store the scroll position. The maximum distance
 * starts at 100 dp and the host can change it.
 */
package io.moreless.tide3.base.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import io.moreless.tide2.util.DimensionKt;

/**
 * Frame whose first child is dragged sideways by the finger, up to maxScrollDistance, while the
 * second child, the edge, grows with that scroll (ScrollEdgeViewScrollListener).
 */
public class ScrollEdgeView extends FrameLayout {

    private final GestureDetector gestureDetector;
    private final Rect hitRect = new Rect();
    private int scrollPosition;
    private boolean touchOnFirstChild;
    private int maxScrollDistance;

    public ScrollEdgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new ScrollEdgeGestureListener(this));
        // The edge reaches its full 88dp after 12dp of scroll.
        maxScrollDistance = DimensionKt.dpToPxRounded(context, 100f);
    }

    /**
     * Missing children give null, so callers must handle a frame with fewer than two children.
     */
    static View firstChildOf(ScrollEdgeView view) {
        return view.getChildCount() > 0 ? view.getChildAt(0) : null;
    }

    static View secondChildOf(ScrollEdgeView view) {
        return view.getChildCount() > 1 ? view.getChildAt(1) : null;
    }

    static void setScrollPosition(ScrollEdgeView view, int position) {
        view.scrollPosition = position;
    }

    static boolean isTouchOnFirstChild(ScrollEdgeView view) {
        return view.touchOnFirstChild;
    }

    public final int getScrollPosition() {
        return scrollPosition;
    }

    public final int getMaxScrollDistance() {
        return maxScrollDistance;
    }

    public final void setMaxScrollDistance(int maxScrollDistance) {
        this.maxScrollDistance = maxScrollDistance;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View first = firstChildOf(this);
        if (first != null) {
            // Only a child present at inflation gets the listener; children added later are not
            // watched.
            first.setOnScrollChangeListener(new ScrollEdgeViewScrollListener(this));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View first = firstChildOf(this);
            // Decided once per gesture on ACTION_DOWN and kept until the next down; it uses the
            // child's hit rect in this frame's coordinates, the same space as the event.
            touchOnFirstChild = false;
            if (first != null) {
                first.getHitRect(hitRect);
                touchOnFirstChild = hitRect.contains((int) event.getX(), (int) event.getY());
            }
        }
        // The detector's result is ignored, so the event still reaches the children and super
        // decides whether it is consumed.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
