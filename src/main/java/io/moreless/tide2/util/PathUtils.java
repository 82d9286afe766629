/*
 * Thin wrappers that let Path calls take PointF arguments: moveTo starts a contour at a point, and
 * cubicTo adds a Bézier segment through two control points.
 */
package io.moreless.tide2.util;

import android.graphics.Path;
import android.graphics.PointF;

public final class PathUtils {
    public static final void addCubicCurve(Path path, PointF controlPoint1, PointF controlPoint2, PointF endPoint) {
        path.cubicTo(controlPoint1.x, controlPoint1.y, controlPoint2.x, controlPoint2.y, endPoint.x, endPoint.y);
    }

    public static final void moveToPoint(Path path, PointF point) {
        path.moveTo(point.x, point.y);
    }
}
