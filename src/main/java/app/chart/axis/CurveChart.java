/*
 * Turns the x-axis points into smooth cubic Bezier curves and splits the data wherever a point has
 * a negative value. calculatePoints runs the parent's layout, cuts the points into runs and sends
 * each run to addSegment. Runs of three or more become control-point lists in curves, two-point
 * runs become line pairs and single points are kept alone. buildPath then turns every curve into
 * moveTo and cubicTo calls on the shared path, while the line pairs and single points are exposed
 * through getters.
 */
package app.chart.axis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.moreless.tide2.download.TideLog;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public class CurveChart extends AxisChart {

    private Path path;
    private final ArrayList<ChartPoint> singlePoints;
    private final ArrayList<Pair<ChartPoint, ChartPoint>> lineList;

    private List<List<PointF>> curves;
    private final String tag;
    /**
     * Fraction of the distance to a neighbour used to place the control points next to a point.
     */
    private final float intensity;

    public CurveChart(Context context) {
        super(context);

        this.tag = "CurveChart";
        this.curves = new ArrayList<>();
        this.intensity = 0.3f;
        this.path = new Path();
        this.singlePoints = new ArrayList<>();
        this.lineList = new ArrayList<>();
    }

    /**
     * Returns the vector to the next point scaled by the intensity: from (0,100) to (100,0) it is
     * (30,-30).
     */
    private final Pair<Float, Float> scaledDiff(ChartPoint point1, ChartPoint point2) {
        float diffX = (point2.getX() - point1.getX()) * this.intensity;
        float diffY = (point2.getY() - point1.getY()) * this.intensity;
        return new Pair<>(diffX, diffY);
    }

    private final PointF getDiffPoint(ChartPoint point, Pair<Float, Float> diff, boolean before) {
        PointF pointF;
        if (before) {
            pointF = new PointF(point.getX() - diff.getFirst(), point.getY() - diff.getSecond());
        } else {
            pointF = new PointF(point.getX() + diff.getFirst(), point.getY() + diff.getSecond());
        }

        return pointF;
    }

    private final PointF midpoint(PointF before, PointF afterPoint) {
        return new PointF((before.x + afterPoint.x) / (float) 2, (before.y + afterPoint.y) / (float) 2);
    }

    // Builds the list of cubic Bezier points: start, then (control, control, end) per segment
    private final void buildCurve(List<? extends ChartPoint> points) {
        // Each interior point gets two control points mirrored about it, built from the
        // differences to both neighbours, so the curve passes through it smoothly. For (0,100),
        // (100,0), (200,100) the list is (0,100), (30,70), (70,0), (100,0), (130,0), (170,70),
        // (200,100), which gives the peak a flat tangent. The list holds 1 + 3 × (n − 1) entries.
        ChartPoint beforePoint = points.get(0);
        List<PointF> curve = new ArrayList<>();
        int index = 0;

        for (Iterator<? extends ChartPoint> iterator = points.iterator(); iterator.hasNext(); ++index) {
            ChartPoint point = iterator.next();
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            if (index == 0) {
                curve.add(new PointF(point.getX(), point.getY()));
            } else {
                ChartPoint previousPoint = points.get((index) - 1);
                Pair<Float, Float> diff = this.scaledDiff(previousPoint, point);
                PointF beforeControlPoint = this.getDiffPoint(point, diff, true);

                // The first control point of the first segment lies forward of the start point
                // along the first difference.
                if (index == 1) {
                    curve.add(this.getDiffPoint(previousPoint, diff, false));
                }

                // The last point has only an incoming direction, so its control point is taken
                // back along that difference.
                if (index == points.size() - 1) {
                    curve.add(beforeControlPoint);
                    curve.add(new PointF(point.getX(), point.getY()));
                } else {
                    ChartPoint afterPoint = points.get(index + 1);
                    Pair<Float, Float> afterDiff = this.scaledDiff(point, afterPoint);
                    PointF afterControlPoint = this.getDiffPoint(point, afterDiff, false);
                    PointF afterBeforeControlPoint = this.getDiffPoint(point, afterDiff, true);
                    PointF beforeAfterControlPoint = this.getDiffPoint(point, diff, false);
                    // Averaging the two backward offsets and the two forward offsets puts both
                    // control points on one line through the point, so the curve stays smooth
                    // there.
                    curve.add(this.midpoint(beforeControlPoint, afterBeforeControlPoint));
                    curve.add(new PointF(point.getX(), point.getY()));
                    curve.add(this.midpoint(afterControlPoint, beforeAfterControlPoint));
                }
            }
        }
        this.curves.add(curve);
    }

    /**
     * A run with no points adds nothing.
     */
    private final void addSegment(ArrayList<ChartPoint> points) {
        if (points.size() > 2) {
            this.buildCurve(points);
        } else if (points.size() == 1) {
            this.singlePoints.add(points.get(0));
        } else if (points.size() == 2) {
            this.lineList.add(new Pair<>(points.get(0), points.get(1)));
        }

    }

    @Override
    public void calculatePoints() {
        super.calculatePoints();
        TideLog.debug(this.tag, "computeItemLayout: ");
        // With no x-axis data, the previous curves, lines and path are left as they were.
        if (this.getXAxisData().length == 0) {
        } else {
            this.curves.clear();
            this.singlePoints.clear();
            this.lineList.clear();
            // Points with a negative value split the data into separate segments
            ArrayList<ChartPoint> buffer = new ArrayList<>();
            ChartPoint[] xAxisData = this.getXAxisData();
            int length = xAxisData.length;
            for (int i = 0; i < length; ++i) {
                ChartPoint point = xAxisData[i];
                // Zero values stay in the run and only negative values break it: values 1, 2, −1,
                // 3, 4, 5 give one line pair and one three-point curve.
                if (point.getValue() >= (float) 0) {
                    buffer.add(point);
                } else {
                    // The buffer is reused after clear, but nothing keeps the list itself: curves
                    // copy coordinates and the other cases keep the point objects.
                    this.addSegment(buffer);
                    buffer.clear();
                }
            }
            // Flushes the last run, which has no negative value after it.
            this.addSegment(buffer);
            // The path is reset before rebuilding, so only the current segments are in it.
            this.path.reset();
            this.buildPath(this.path);
        }
    }

    public final float getIntensity() {
        return this.intensity;
    }

    public final ArrayList<ChartPoint> getSinglePointList() {
        return this.singlePoints;
    }

    public final ArrayList<Pair<ChartPoint, ChartPoint>> getLineList() {
        return this.lineList;
    }

    protected final Path getPath() {
        return this.path;
    }

    protected final void setPath(Path path) {
        this.path = path;
    }

    protected final void buildPath(Path path) {
        Iterator<List<PointF>> iterator = this.curves.iterator();

        while (iterator.hasNext()) {
            List<PointF> curve = iterator.next();
            path.moveTo((curve.get(0)).x, (curve.get(0)).y);
            // After the start, curve entries come in triples of two controls and an end, so a list
            // of 7 gives the indices 1 and 4.
            IntProgression progression = RangesKt.step(new IntRange(1, curve.size() - 3), 3);
            int start = progression.getFirst();
            int end = progression.getLast();
            int step = progression.getStep();
            // Skips a curve with fewer than four entries, after its moveTo; lists from buildCurve
            // always have at least seven.
            if (step >= 0) {
                if (start > end) {
                    continue;
                }
            } else if (start < end) {
                continue;
            }

            while (true) {
                PointF ctl = curve.get(start);
                PointF ctl2 = curve.get(start + 1);
                PointF target = curve.get(start + 2);
                path.cubicTo(ctl.x, ctl.y, ctl2.x, ctl2.y, target.x, target.y);
                if (start == end) {
                    break;
                }

                start += step;
            }
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
