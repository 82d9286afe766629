/*
 * Scroll-change listener that widens and fades in the second child of a ScrollEdgeView as the
 * horizontal scroll position grows, so it appears past a 12dp lead-in.
 */
package io.moreless.tide3.base.view;

import android.view.View;
import android.view.ViewGroup;

import io.moreless.tide2.util.DimensionKt;

import kotlin.ranges.RangesKt;

final class ScrollEdgeViewScrollListener implements View.OnScrollChangeListener {
    final ScrollEdgeView scrollEdgeView;

    ScrollEdgeViewScrollListener(ScrollEdgeView scrollEdgeView) {
        this.scrollEdgeView = scrollEdgeView;
    }

    @Override
    public final void onScrollChange(View view, int x, int y, int oldX, int oldY) {
        View secondChildOf = ScrollEdgeView.secondChildOf(scrollEdgeView);
        if (secondChildOf != null) {
            ViewGroup.LayoutParams layoutParams = secondChildOf.getLayoutParams();
            if (layoutParams != null) {
                // Width is scroll X minus 12dp, clamped to 0..88dp; for example at density 2, x =
                // 100 gives 100 - 24 = 76 px, and x = 300 is capped at 176 px.
                layoutParams.width = RangesKt.coerceIn(x - DimensionKt.dpToPxRounded(scrollEdgeView.getContext(), (float) 12),
                        0, DimensionKt.dpToPxRounded(scrollEdgeView.getContext(), (float) 88));
                secondChildOf = ScrollEdgeView.secondChildOf(scrollEdgeView);
                if (secondChildOf != null) {
                    // Alpha is width over 88dp, so it runs from 0 at no width up to 1 at full
                    // width; 76 px in the example gives about 0.43.
                    secondChildOf.setAlpha(((float) layoutParams.width) / DimensionKt.dpToPx(scrollEdgeView.getContext(), (float) 88));
                }
                secondChildOf = ScrollEdgeView.secondChildOf(scrollEdgeView);
                if (secondChildOf != null) {
                    // Setting the params back requests a layout pass, so the new width takes
                    // effect.
                    secondChildOf.setLayoutParams(layoutParams);
                }
            }
        }
    }
}
