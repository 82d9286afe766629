/*
 * Draws a bar chart and then one horizontal rounded line across the plot area, at a height given
 * as a fraction of the chart height, to mark an average. The constructor turns on the parent's
 * bottom-line and with-top modes. With both on, zero bars get no grey dot and positive bars are
 * not shifted down. A negative average height, which is the default, skips the line.
 */
package app.chart.axis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import io.moreless.tide2.util.DimensionKt;

public final class AverageLineChart extends BarChart {

    private final Paint paint = new Paint();
    private float averageHeight = -1f;
    private int averageLineColor = Color.RED;
    /**
     * Half the line thickness, 2 dp by default; also used as the corner radius, so the line ends
     * are fully round.
     */
    private float lineHeightHalf = DimensionKt.dpToPx(getContext(), 2);

    public AverageLineChart(Context context) {
        super(context);
        this.setBottomLine(true);
        this.setWithTop(true);
        this.paint.setColor(this.averageLineColor);
    }

    public final int getAverageLineColor() {
        return this.averageLineColor;
    }

    public final void setAverageLineColor(int averageLineColor) {
        this.averageLineColor = averageLineColor;
        // The paint holds its own copy of the color, so the setter copies the new value into it.
        this.paint.setColor(this.averageLineColor);
    }

    public final float getAverageHeight() {
        return this.averageHeight;
    }

    public final void setAverageHeight(float averageHeight) {
        this.averageHeight = averageHeight;
    }

    public final float getLineHeightHalf() {
        return this.lineHeightHalf;
    }

    public final void setLineHeightHalf(float lineHeightHalf) {
        this.lineHeightHalf = lineHeightHalf;
    }

    public final Paint getPaint() {
        return this.paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.averageHeight < 0) {
            return;
        }
        // Maps the fraction to pixels measured up from the chart bottom: with bottom 500, height
        // 400 and 0.25, y is 400.
        float y = (float) this.getChartBottom() - this.averageHeight * (float) this.getChartHeight();
        canvas.drawRoundRect(
                new RectF(
                        (float) this.getChartLeft(),
                        y - this.lineHeightHalf,
                        (float) this.getChartRight(),
                        y + this.lineHeightHalf
                ),
                this.lineHeightHalf,
                this.lineHeightHalf,
                this.paint
        );
    }
}
