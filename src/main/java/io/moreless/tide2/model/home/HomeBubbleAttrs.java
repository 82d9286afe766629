/*
 * Supplies preset bubble configurations for a BubbleView, one method per preset. Each method
 * scales sizes and offsets by the density passed in and builds new BubbleAttr objects on every
 * call, parsing its hex colors again each time. sleep returns a one-element list, while relax,
 * focus and breath each return two bubbles. Nothing is cached or shared between calls, so callers
 * may keep or change the returned lists independently.
 */
package io.moreless.tide2.model.home;

import android.graphics.PointF;
import android.graphics.RectF;

import io.moreless.tide2.common.view.BubbleView;
import io.moreless.tide2.util.ColorUtils;

import kotlin.collections.CollectionsKt;

public final class HomeBubbleAttrs {
    /**
     * The one shared instance; the class has no fields, so its methods depend only on their
     * density argument.
     */
    public static final HomeBubbleAttrs INSTANCE = new HomeBubbleAttrs();

    // The trailing "96, null" leaves the last two bubble parameters at their defaults.
    public final java.util.List<BubbleView.BubbleAttr> sleep(float density) {
        // The gradient runs from (0.5, 0) to (0.5, 1); with density 3 the size becomes 2.88 by
        // 2.88 and the rect spans 0 to about 0.7488 horizontally and -1.44 to 0 vertically.
        return CollectionsKt.listOf(new BubbleView.BubbleAttr(
                        new BubbleView.BubbleAttr.LinearGradient2(
                                new PointF(0.5F, 0.0F),
                                new PointF(0.5F, 1.0F),
                                ColorUtils.parseColorString("#9880ff"),
                                ColorUtils.parseColorString("#ffbaf6")
                        ),
                        new PointF(0.96F*density, 0.96F*density),
                        new RectF(0F, -0.48F*density, 0.24959998F*density, 0F),
                        0.64f, 7.0f,
                        0.0f, 0.0f, 96, null
                )
        );
    }

    /**
     * Both bubbles share the same radial colors and the 0.64 and 7.0 values; they differ only in
     * size and rect, for example widths of 1.72 and 1.8 at density 2.
     */
    public final java.util.List<BubbleView.BubbleAttr> relax(float density) {
        return CollectionsKt.listOf(
                new BubbleView.BubbleAttr(
                        new BubbleView.BubbleAttr.RadialGradient2(
                                new PointF(0.5F, 0.5F),
                                ColorUtils.parseColorString("#87FFF9"),
                                ColorUtils.parseColorString("#38C6D1")
                        ),
                        new PointF(0.86F*density, 0.96F*density),
                        new RectF(0F, -0.48F*density, 0.1152f*density, 0F),
                        0.64f, 7.0f,
                        0.0f, 0.0f, 96, null
                ),
                new BubbleView.BubbleAttr(
                        new BubbleView.BubbleAttr.RadialGradient2(
                                new PointF(0.5F, 0.5F),
                                ColorUtils.parseColorString("#87FFF9"),
                                ColorUtils.parseColorString("#38C6D1")
                        ),
                        new PointF(0.9F*density, 0.96F*density),
                        new RectF(0F, -0.384F*density, 0.41279998f*density, 0F),
                        0.64f, 7.0f,
                        0.0f, 0.0f, 96, null
                )
        );
    }

    /**
     * The second bubble uses 3 instead of 7 for the second float, and its gradient runs from (1,
     * 0) to (0, 1) rather than nearly straight down.
     */
    public final java.util.List<BubbleView.BubbleAttr> focus(float density) {
        return CollectionsKt.listOf(
                new BubbleView.BubbleAttr(
                        new BubbleView.BubbleAttr.LinearGradient2(
                                new PointF(0.6F, 0.0F),
                                new PointF(0.5F, 1.0F),
                                ColorUtils.parseColorString("#ff8eac"),
                                ColorUtils.parseColorString("#ffe2c7")
                        ),
                        new PointF(0.98F*density, 0.98F*density),
                        new RectF(0F, -0.3136F*density, 0.3136f*density, 0F),
                        0.48f, 7.0f,
                        0.0f, 0.0f, 96, null
                ),
                new BubbleView.BubbleAttr(
                        new BubbleView.BubbleAttr.LinearGradient2(
                                new PointF(1F, 0.0F),
                                new PointF(0.0F, 1.0F),
                                ColorUtils.parseColorString("#ffa4c7"),
                                ColorUtils.parseColorString("#ffd6c7")
                        ),
                        new PointF(0.56F*density, 0.56F*density),
                        new RectF(0F, -0.1344F*density, 0.1344f*density, 0F),
                        0.48f, 3f,
                        0.0f, 0.0f, 96, null
                )
        );
    }

    /**
     * Uses a shorter constructor that ends with two explicit floats instead of the 96, null form;
     * its two bubbles differ in that last value, 75 versus 25, and in their rect.
     */
    public final java.util.List<BubbleView.BubbleAttr> breath(float density) {
        return CollectionsKt.listOf(
                new BubbleView.BubbleAttr(
                        new BubbleView.BubbleAttr.RadialGradient2(
                                new PointF(0.5F, 0.5F),
                                ColorUtils.parseColorString("#82f886"),
                                ColorUtils.parseColorString("#1ed672")
                        ),
                        new PointF(1F*density, 1F*density),
                        new RectF(0F, -0.384F*density, 0.27839997f*density, 0F),
                        0.64f, 7.0f,
                        0.5f, 75f
                ),
                new BubbleView.BubbleAttr(
                        new BubbleView.BubbleAttr.RadialGradient2(
                                new PointF(0.5F, 0.5F),
                                ColorUtils.parseColorString("#82f886"),
                                ColorUtils.parseColorString("#1ed672")
                        ),
                        new PointF(1F*density, 1F*density),
                        new RectF(0F, -0.28800002f*density, 0.41279998f*density, 0F),
                        0.64f, 7.0f,
                        0.5f, 25f
                )
        );
    }

    /**
     * Private, so INSTANCE stays the only instance.
     */
    private HomeBubbleAttrs() {
    }
}
