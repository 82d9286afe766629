/*
 * Extends the x-axis chart with a column of y-axis labels to the right of the plot area and
 * optional dashed grid lines. Label texts are measured when they are set, and the widest one
 * widens the right margin. updateChartWidth then narrows the plot area so the labels fit. On each
 * draw the labels are spaced evenly upward from the chart bottom, and the grid lines are gathered
 * into one path that is drawn with the dash paint.
 */
package app.chart.axis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import io.moreless.tide2.util.DimensionKt;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AxisChart extends AbstractXAxisChart {

    private boolean yTextPaddingTop;
    private boolean showYAxisLine = true;

    private String[] yAxisTextArr = new String[0];
    private boolean yTextInBorder;

    /**
     * Gap of 8 dp between the plot area and the label column; field initializers run after the
     * parent constructor, so getContext is usable here.
     */
    private int rightTextOffset = (int) DimensionKt.dpToPx(this.getContext(), 8.0F);
    /**
     * Width in pixels of the widest label, as measured with the text paint when the labels were
     * set.
     */
    private float maxTextLength;

    private List<AxisChart.AxisLabel> yAxisData;

    public AxisChart(Context context) {
        super(context);
        // Starts with no labels, so nothing is drawn and the right margin has no label column.
        List<AxisChart.AxisLabel> list = CollectionsKt.emptyList();
        this.yAxisData = list;
    }

    public AxisChart(Context context, AttributeSet attr) {
        super(context, attr);
        List<AxisChart.AxisLabel> list = CollectionsKt.emptyList();
        this.yAxisData = list;
    }

    private final void drawYAxisLabels(Canvas canvas) {
        if (this.yAxisData.size() <= 1)
            return;

        // Integer step between labels: with a chart height of 300 and four labels it is 100, so
        // label i sits i × 100 above the chart bottom. At least two labels are needed, since the
        // divisor is the label count minus one.
        int count = this.getChartHeight() / (this.yAxisData.size() - 1);
        Path path = new Path();
        // The text paint is shared with the parent, so it is switched to right alignment for the
        // labels and set back to left afterwards.
        this.getTextPaint().setTextAlign(Paint.Align.RIGHT);
        int index = 0;
        Iterator<AxisChart.AxisLabel> iterator = this.yAxisData.iterator();

        float spaceTop;
        float textCenterY;
        while (iterator.hasNext()) {
            AxisLabel label = iterator.next();
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            textCenterY = (float) this.getChartBottom() - (float) index * (float) count;
            // Baseline for the text, clamped so no label is drawn below the chart bottom.
            spaceTop = textCenterY - this.getTextBaseLineOffset();
            if (spaceTop > (float) this.getChartBottom()) {
                spaceTop = (float) this.getChartBottom();
            }

            // With padding-top on, a label whose text would rise above the chart top is pushed
            // down to sit one line height below it.
            if (spaceTop - this.getTextLineHeight() < (float) this.getChartTop() && this.yTextPaddingTop) {
                spaceTop = (float) this.getChartTop() + this.getTextLineHeight();
            }

            canvas.drawText(label.getText(), (float) this.getWidth() - this.getRightOffset(), spaceTop, this.getTextPaint());
            // A grid line needs both this label's flag and the chart's flag; the first label made
            // by setYAxisTextArr never has one.
            if (label.isShowLine() && this.showYAxisLine) {
                textCenterY = (float) this.getChartBottom() - (float) index * (float) count;
                path.moveTo((float) this.getChartLeft(), textCenterY);
                path.lineTo((float) this.getChartRight(), textCenterY);
            }
            index = index + 1;
        }

        this.getTextPaint().setTextAlign(Paint.Align.LEFT);
        // All grid lines go into one path and are drawn in a single call after the labels.
        canvas.drawPath(path, this.getDashPaint());
    }

    public final boolean getShowYAxisLine() {
        return this.showYAxisLine;
    }

    public final void setShowYAxisLine(boolean showYAxisLine) {
        this.showYAxisLine = showYAxisLine;
    }

    public final String[] getYAxisTextArr() {
        return this.yAxisTextArr;
    }

    public final boolean getYTextInBorader() {
        return this.yTextInBorder;
    }

    public final boolean getYTextPaddingTop() {
        return this.yTextPaddingTop;
    }

    public final void setYTextPaddingTop(boolean yTextPaddingTop) {
        this.yTextPaddingTop = yTextPaddingTop;
    }

    public final List<AxisChart.AxisLabel> getYAxisData() {
        return this.yAxisData;
    }

    /**
     * Recomputes the plot width so the label column fits; it does not remeasure, so maxTextLength
     * must already match these labels.
     */
    public final void setYAxisData(List<AxisChart.AxisLabel> yAxisData) {
        this.yAxisData = yAxisData;
        updateChartWidth();
    }

    public final float getMaxTextLenght() {
        return this.maxTextLength;
    }

    public final void setMaxTextLenght(float maxTextLength) {
        this.maxTextLength = maxTextLength;
    }

    /**
     * Right margin of the plot area: the plain right offset when there are no labels, otherwise
     * plus the widest label and the gap. Offset 10, widest 30 and gap 24 give 64.
     */
    public final int getRealRightOffset() {
        if (yAxisData.isEmpty()) {
            return getRightOffset();
        }
        return getRightOffset() + (int) maxTextLength + rightTextOffset;
    }

    protected final int getRightTextOffset() {
        return this.rightTextOffset;
    }

    protected final void setRightTextOffset(int rightTextOffset) {
        this.rightTextOffset = rightTextOffset;
    }

    /**
     * Measures each text with the text paint in its current state, so a later text-size change
     * leaves the margin stale until the texts are set again.
     */
    public final void setYAxisTextArr(String[] yAxisTextArr) {
        this.yAxisTextArr = yAxisTextArr;
        this.maxTextLength = 0.0F;
        int index = 0;
        List<AxisChart.AxisLabel> labels = new ArrayList<>(yAxisTextArr.length);

        // The first label gets no grid line
        for (String text : yAxisTextArr) {
            AxisChart.AxisLabel label = new AxisChart.AxisLabel(text, index > 0);
            index += 1;
            label.setTextWidth(this.getTextPaint().measureText(label.getText()));

            if (maxTextLength < label.getTextWidth()) {
                maxTextLength = label.getTextWidth();
            }
            labels.add(label);
        }

        this.setYAxisData(labels);
        this.invalidate();
    }

    @Override
    public void updateChartWidth() {
        // A view narrower than the left edge plus the right margin gets a zero-width plot.
        // Otherwise, with width 400, left 40 and margin 64, the plot is 296 wide and ends at 336.
        if (this.getWidth() < this.getChartLeft() + this.getRealRightOffset()) {
            this.setChartWidth(0);
            this.setChartRight(0);
        } else {
            this.setChartWidth(this.getWidth() - this.getChartLeft() - this.getRealRightOffset());
            this.setChartRight(this.getWidth() - this.getRealRightOffset());
        }
    }

    public final void setYTextInBorader(boolean yTextInBorder) {
        this.yTextInBorder = yTextInBorder;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawYAxisLabels(canvas);
    }

    /**
     * One y-axis label: its text, its measured width and whether a grid line is drawn at its
     * height.
     */
    public static final class AxisLabel {

        private final String text;
        private float textWidth;
        private final boolean showLine;

        public final boolean isShowLine() {
            return this.showLine;
        }

        public final String getText() {
            return this.text;
        }

        public final float getTextWidth() {
            return this.textWidth;
        }

        public final void setTextWidth(float textWidth) {
            this.textWidth = textWidth;
        }

        public AxisLabel(String text, boolean isShowLine) {
            this.text = text;
            this.showLine = isShowLine;
        }
    }
}
