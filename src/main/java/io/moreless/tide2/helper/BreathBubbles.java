/*
 * createBubbles returns a one-element list that cannot be changed, so a caller that reads a list
 * of bubbles gets exactly one. Each call builds a new bubble from the given style.
 */
package io.moreless.tide2.helper;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.Collections;
import java.util.List;

import io.moreless.tide2.common.view.BubbleView;
import io.moreless.tide2.model.BreathMode;

/**
 * The bubble of a breath mode: one bubble filled with the mode's gradient (from its first to its
 * last colour, between the style's start and end points), in the proportions of the home bubbles.
 */
public final class BreathBubbles {
    public static final BreathBubbles INSTANCE = new BreathBubbles();

    private BreathBubbles() {
    }

    public static List<BubbleView.BubbleAttr> createBubbles(BreathMode.Style style) {
        int[] colors = style.getColors();
        // Without colours, both ends fall back to opaque white. With a single colour, start and
        // end are the same, so the fill is flat.
        int startColor = colors.length > 0 ? colors[0] : 0xFFFFFFFF;
        int endColor = colors.length > 0 ? colors[colors.length - 1] : 0xFFFFFFFF;
        return Collections.singletonList(new BubbleView.BubbleAttr(
                new BubbleView.BubbleAttr.LinearGradient2(style.getColorStartPoint(), style.getColorEndPoint(), startColor, endColor),
                new PointF(0.96F, 0.96F),
                new RectF(0F, -0.48F, 0.25F, 0F),
                0.64F, 7.0F, 1.0F, 0.0F));
    }
}
