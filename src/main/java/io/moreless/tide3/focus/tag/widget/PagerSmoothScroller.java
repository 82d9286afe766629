/*
 * Smooth-scrolls a RecyclerView so the target item lands on a page of a PagerGridLayoutManager.
 * LinearSmoothScroller asks calculateSpeedPerPixel for milliseconds per pixel. Once the target
 * view is laid out, it calls onTargetFound, which turns the layout manager's snap offset for that
 * item into the last scroll step.
 */
package io.moreless.tide3.focus.tag.widget;

import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class PagerSmoothScroller extends LinearSmoothScroller {

    /**
     * Held so onTargetFound can reach the layout manager and map the target view to its adapter
     * position.
     */
    private RecyclerView recyclerView;

    public PagerSmoothScroller(RecyclerView recyclerView) {
        super(recyclerView.getContext());
        this.recyclerView = recyclerView;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Milliseconds per pixel is the PagerGridLogger value divided by the screen density, so a
        // denser screen spends less time on each pixel. For example, a value of 25 at 480 dpi
        // gives about 0.052 ms per pixel.
        return (PagerGridLogger.getRefreshRate() / displayMetrics.densityDpi);
    }

    @Override
    protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // With no layout manager, or with one that is not a PagerGridLayoutManager, the action is
        // left unchanged.
        if (layoutManager == null) {
            return;
        }

        //视图偏移
        if (layoutManager instanceof PagerGridLayoutManager) {
            // 偏移量
            int[] snapDistance = ((PagerGridLayoutManager) layoutManager).getSnapOffset(recyclerView.getChildAdapterPosition(targetView));
            int dx = snapDistance[0];
            int dy = snapDistance[1];

            PagerGridLogger.logInfo(dx + "");
            PagerGridLogger.logInfo(dy + "");

            //滑动的时间
            final int time = calculateTimeForScrolling(Math.max(Math.abs(dx), Math.abs(dy)));
            // The time comes from the longer of the two axis distances: 960 pixels at 25/480 ms
            // per pixel gives 50 ms. A time of zero, as when both offsets are 0, leaves the action
            // unchanged.
            if (time > 0) {
                action.update(dx, dy, time, mDecelerateInterpolator);
            }
        }
    }
}
