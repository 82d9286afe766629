/*
 * Fills a Path built with per-corner radii; corners that are not chosen get zero radii.
 */
package io.moreless.tide2.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Draws a rectangle whose corners are each rounded (radii rx, ry) or square, as the bar charts
 * draw their stacked segments.
 */
public final class RoundRectPaths {

    private RoundRectPaths() {
    }

    public static void draw(Canvas canvas, RectF rect, float rx, float ry, boolean topLeft, boolean topRight,
                            boolean bottomLeft, boolean bottomRight, Paint paint) {
        // Radii are clamped to half of each side so that opposite corners cannot overlap, e.g. rx
        // 20 on a rect 30 wide becomes 15.
        float x = Math.min(rx, rect.width() / 2f);
        float y = Math.min(ry, rect.height() / 2f);
        // addRoundRect reads x, y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, which is why bottomRight comes before bottomLeft.
        float[] radii = {
                topLeft ? x : 0f, topLeft ? y : 0f,
                topRight ? x : 0f, topRight ? y : 0f,
                bottomRight ? x : 0f, bottomRight ? y : 0f,
                bottomLeft ? x : 0f, bottomLeft ? y : 0f
        };
        Path path = new Path();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
