/*
 * Draws a bar chart on top of AxisChart, with one bar per x-axis point, clipped to the chart area.
 * Plain ChartPoint values get a single rounded bar in primeColor. FocusXAxisEntry points are built
 * from FocusRectEntry segments whose heights are fractions of the chart height; the segments are
 * grouped by device weight and stacked up from the chart bottom. The barTop field carries the top
 * of the last drawn segment from one drawSegment call to the next, so a group's segments must be
 * drawn in list order, first segment first. Points with no value get a small round marker in
 * secondColor when bottomLine is false.
 */
package app.focus.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import io.moreless.tide2.R;
import io.moreless.tide2.util.DimensionKt;
import io.moreless.tide2.util.RoundRectPaths;

import androidx.core.content.ContextCompat;

import app.focus.data.FocusRectEntry;
import app.focus.data.FocusXAxisEntry;

import app.chart.axis.AxisChart;
import app.chart.axis.ChartPoint;

import app.chart.model.GroupEntry;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FocusBarChart extends AxisChart {
    /**
     * Bar width in pixels. It starts at 12dp and onDraw halves it until all bars fit; nothing here
     * makes it grow back.
     */
    private float barWidth;
    private int primeColor;
    private int secondColor;
    private final Paint barPaint;
    /** 图表最底部颜色条是否显示 */
    private boolean bottomLine;
    //上一个矩形的top值
    private float barTop;

    /**
     * Starts with a 12dp bar width, an anti-aliased paint shared by every draw, and colors from
     * the fill_primary and label_light_L4 resources.
     */
    public FocusBarChart(Context context, boolean bottomLine) {
        super(context);
        this.barWidth = DimensionKt.dpToPx(getContext(), 12.0F);
        this.barPaint = new Paint();
        barPaint.setAntiAlias(true);
        this.bottomLine = true;
        this.primeColor = ContextCompat.getColor(this.getContext(), R.color.fill_primary);
        this.secondColor = ContextCompat.getColor(this.getContext(), R.color.label_light_L4);
    }

    public FocusBarChart(Context context) {
        this(context, true);
    }

    /**
     * When bit 2 of mask is set, bottomLine is replaced by true; marker is not read.
     */
    public FocusBarChart(Context context, boolean bottomLine, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? true : bottomLine);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getSizeValid()) {
            // Auto adapt bar width
            while ((float) this.getXAxisData().length * barWidth >= this.getChartWidth() && this.getChartWidth() > 0.0F) {
                this.barWidth /= (float) 2;
            }

            this.drawBars(canvas);
        }
    }

    private void drawBars(Canvas canvas) {
        canvas.save();
        // The clip hides anything drawn below the chart bottom, such as the half-width overhang in
        // drawEntry.
        canvas.clipRect(getChartLeft(), getChartTop(), getChartRight(), getChartBottom());

        for (ChartPoint point : getXAxisData()) {
            if (!(point instanceof FocusXAxisEntry)) {
                this.drawEntry(point, canvas);
            } else {
                FocusXAxisEntry data = (FocusXAxisEntry) point;
                float left = data.getX() - barWidth / 2;
                if (data.getValue() > 0) {
                    // group the rects by device weight, each group is drawn as one stacked bar
                    Map<Integer, List<FocusRectEntry>> groups = new LinkedHashMap<>();
                    for (FocusRectEntry element : data.getRects()) {
                        Integer key = element.getDeviceWeight();
                        List<FocusRectEntry> value = groups.get(key);
                        if (value == null) {
                            value = new ArrayList<>();
                            groups.put(key, value);
                        }

                        value.add(element);
                    }

                    Collection<GroupEntry> groupEntries = new ArrayList<>(groups.size());
                    for (Map.Entry<Integer, List<FocusRectEntry>> entry : groups.entrySet()) {
                        double height = 0.0;
                        for (FocusRectEntry element : entry.getValue()) {
                            height += (double) element.getHeight();
                        }

                        // Heights are fractions of the chart height, so the summed height maps to
                        // a y above the chart bottom: bottom 500, height 400 and sum 0.6 give 260.
                        // Only a single-segment group draws from this top.
                        float barTop = getChartBottom() - (float) height * getChartHeight();
                        groupEntries.add(new GroupEntry<>(entry.getKey(), entry.getValue(), barTop));
                    }

                    // Groups are sorted by ascending weight. Every group starts at the chart
                    // bottom at the same x, so groups with larger weights are painted later, over
                    // smaller ones.
                    Iterator<GroupEntry> iterator = CollectionsKt.sortedWith(groupEntries, new GroupComparator<>()).iterator();
                    while (iterator.hasNext()) {
                        GroupEntry group = iterator.next();
                        int entryIndex = 0;
                        for (Object item : group.getItems()) {
                            int nextIndex = entryIndex + 1;
                            if (entryIndex < 0) {
                                CollectionsKt.throwIndexOverflow();
                                throw null;
                            }
                            FocusRectEntry rect = (FocusRectEntry) item;
                            // pickSegmentType tells drawSegment whether this rect starts the
                            // stack, continues it, ends it, or is the whole stack.
                            this.drawSegment(canvas, left, group.getY(), rect, pickSegmentType(entryIndex, group.getItems()));
                            entryIndex = nextIndex;
                        }

                        // Clears the field, not the local from the grouping loop, so one group's
                        // stacking does not carry into the next.
                        barTop = 0.0F;
                    }
                } else if (!bottomLine) {
                    drawBottomBar(canvas, left);
                }

            }
        }

        canvas.restore();
    }
    /**
     * Returns 3 for a lone segment, 1 for the first, 2 for the last and 0 for any middle one, so
     * three segments give 1, 0, 2.
     */
    private int pickSegmentType(int index, List<FocusRectEntry> segments) {
        if (segments.size() == 1) {
            //drawing single rect
            return 3;
        } else {
            if (index == 0) {
                //处于圆柱体的首端
                return 1;
            } else {
                return index == segments.size() - 1 ? 2 : 0;
            }
        }
    }
    /**
     * Each type places the rect from the chart bottom, from the running barTop or from the group
     * top. With bottom 500, chart height 400 and heights 0.1, 0.2 and 0.3, type 1 draws 460 to
     * 500, type 0 draws 380 to 460 and type 2 draws 260 to 380.
     */
    private void drawSegment(Canvas canvas, float left, float top, FocusRectEntry segment, int type) {
        Log.d("Chart", "drawRect => " + segment.toString() + " flag:" + type);
        this.barPaint.setColor(segment.getColor());//象征色
        float bottom;
        RectF rect;
        switch (type) {
            case 1:
                bottom = this.getChartBottom() - segment.getHeight() * this.getChartHeight();
                rect = new RectF(left, bottom, this.barWidth + left, this.getChartBottom());
                // The corner flags here and in cases 2 and 3 choose which corners get radius
                // barWidth/2; the last two flags depend on bottomLine.
                RoundRectPaths.draw(canvas, rect, this.barWidth / (float)2, this.barWidth / (float)2, false, false, !this.bottomLine, !this.bottomLine, this.barPaint);
                // Despite its name, bottom holds the top y of this segment, which the next segment
                // stacks on.
                this.barTop = bottom;
                break;
            case 2:
                // The last segment leaves barTop unchanged, since nothing is stacked above it.
                bottom = this.barTop - segment.getHeight() * this.getChartHeight();
                rect = new RectF(left, bottom, this.barWidth + left, this.barTop);
                RoundRectPaths.draw(canvas, rect, this.barWidth / (float)2, this.barWidth / (float)2, true, true, false, false, this.barPaint);
                break;
            case 3:
                // A lone segment spans from the group top computed in drawBars down to the chart
                // bottom.
                rect = new RectF(left, top, this.barWidth + left, this.getChartBottom());
                RoundRectPaths.draw(canvas, rect, this.barWidth / (float)2, this.barWidth / (float)2, true, true, !this.bottomLine, !this.bottomLine, this.barPaint);
                break;
            case 0:
                bottom = this.barTop - segment.getHeight() * this.getChartHeight();
                // Middle segments are plain rectangles, so the joins inside a stack have no
                // rounding.
                canvas.drawRect(new RectF(left, bottom, left + this.barWidth, this.barTop), this.barPaint);
                this.barTop = bottom;
                break;
        }
    }

    /**
     * Because the radius is half the width, the barWidth square is drawn as a circle resting on
     * the chart bottom.
     */
    private void drawBottomBar(Canvas canvas, float left) {
        barPaint.setColor(secondColor);

        final RectF rect = new RectF(left, this.getChartBottom() - barWidth, left + barWidth, this.getChartBottom());
        canvas.drawRoundRect(rect, barWidth / 2, barWidth / 2, barPaint);
    }

    private void drawEntry(ChartPoint point, Canvas canvas) {
        float left = point.getX() - barWidth / (float) 2;
        if (point.getValue() > 0) {
            barPaint.setColor(primeColor);

            //y值太大，需要进行限制
            if (point.getY() > getChartBottom() - barWidth) {
                point.setY(getChartBottom() - barWidth);
            }
            // When bottomLine is on, the rect runs half a width past the bottom, and the clip in
            // drawBars cuts that part off, leaving the bottom corners square.
            final RectF rect = new RectF(
                    left,
                    point.getY(),
                    left + barWidth,
                    getChartBottom() + (bottomLine ? barWidth / 2 : 0f));

            canvas.drawRoundRect(rect, barWidth / 2, barWidth / 2, barPaint);
        } else if (!bottomLine) {
            drawBottomBar(canvas, left);
        }

    }

    /**
     * Every draw shares this paint and sets its color again before each bar, so a color set
     * through this getter is overwritten.
     */
    public final Paint getBarPaint() {
        return this.barPaint;
    }

    public final float getBarWidth() {
        return this.barWidth;
    }

    /**
     * Takes effect on the next onDraw, which may halve it again to make the bars fit.
     */
    public final void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public final int getPrimeColor() {
        return this.primeColor;
    }

    public final void setPrimeColor(int primeColor) {
        this.primeColor = primeColor;
    }

    public final int getSecondColor() {
        return this.secondColor;
    }

    public final void setSecondColor(int secondColor) {
        this.secondColor = secondColor;
    }

    public final boolean getBottomLine() {
        return this.bottomLine;
    }

    /**
     * Also passes the flag to the base chart through setShowBottom.
     */
    public final void setBottomLine(boolean bottomLine) {
        this.bottomLine = bottomLine;
        this.setShowBottom(bottomLine);
    }

    public final void setFocus(boolean focus) {}

}
