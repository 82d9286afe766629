/*
 * Draws one rounded vertical bar per x-axis point, clipped to the plot area, on top of the axes
 * and labels the parent draws. A point with a positive value gets a bar in the primary color from
 * its y position down to the chart bottom. Other points get a grey dot at the bottom unless
 * bottom-line mode is on. The bottom-line and with-top flags decide whether bars are shifted down
 * so the clip cuts off their lower rounded end.
 */
package app.chart.axis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;

import io.moreless.tide2.R;
import io.moreless.tide2.util.DimensionKt;

public class BarChart extends AxisChart {

    private boolean bottomLine;
    private boolean withTop;
    /**
     * Starting bar width of 12 dp; onDraw halves it in place when the bars do not fit, and it is
     * never grown back.
     */
    private float barWidth = DimensionKt.dpToPx(getContext(), 12);
    private final Paint barPaint = new Paint();
    private int primeColor = ContextCompat.getColor(getContext(), R.color.fill_primary);
    private int secondColor = ContextCompat.getColor(getContext(), R.color.system_grey5);

    public BarChart(Context context) {
        super(context);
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

    public final Paint getBarPaint() {
        return this.barPaint;
    }

    public final float getBarWidth() {
        return this.barWidth;
    }

    public final void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public final boolean getBottomLine() {
        return this.bottomLine;
    }

    public final void setBottomLine(boolean bottomLine) {
        // Also passes the flag to the parent's setShowBottom.
        this.setShowBottom(this.bottomLine = bottomLine);
    }

    public final boolean getWithTop() {
        return this.withTop;
    }

    public final void setWithTop(boolean withTop) {
        this.withTop = withTop;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!this.getSizeValid()) {
            return;
        }
        float heightHalf;
        // Halve the bar width until all bars fit into the chart
        while (this.barWidth * (float) this.getXAxisData().length >= (float) this.getChartWidth() && this.getChartWidth() > 0) {
            // With 10 bars, a width of 36 and a plot 300 wide: 360 ≥ 300 gives 18, then 180 < 300
            // stops. A zero-width plot skips the loop, because the size test could never fail.
            this.barWidth /= (float) 2;
        }
        canvas.save();
        // Clipping to the plot area keeps shifted or clamped bars off the axes; the canvas is
        // restored after the loop.
        canvas.clipRect(new Rect(this.getChartLeft(), this.getChartTop(), this.getChartRight(), this.getChartBottom()));
        // A shift of half the bar width equals the corner radius, so the lower rounded end lies
        // wholly below the clip and the bars look flat at the bottom.
        if (bottomLine && !withTop)
            heightHalf = barWidth / 2;
        else
            heightHalf = 0;


        for (ChartPoint point : this.getXAxisData()) {
            float x = point.getX() - this.barWidth / (float) 2;

            if (point.getValue() > 0) {
                this.barPaint.setColor(this.primeColor);
                // Keeps each bar at least one bar width tall so its two round ends do not overlap;
                // this writes the new y back into the point.
                if (point.getY() > (float) this.getChartBottom() - this.barWidth) {
                    point.setY((float) this.getChartBottom() - this.barWidth);
                }
                canvas.drawRoundRect(
                        new RectF(
                                x,
                                point.getY() + heightHalf,
                                x + this.barWidth,
                                (float) this.getChartBottom() + heightHalf
                        ),
                        this.barWidth / (float) 2,
                        this.barWidth / (float) 2,
                        this.barPaint
                );
            } else if (!this.bottomLine) {
                // Zero and negative values get a grey circle instead, drawn as a square with
                // corners of half its width.
                this.barPaint.setColor(this.secondColor);
                canvas.drawRoundRect(
                        new RectF(
                                x,
                                (float) this.getChartBottom() - this.barWidth,
                                x + this.barWidth,
                                (float) this.getChartBottom()
                        ),
                        this.barWidth / (float) 2,
                        this.barWidth / (float) 2,
                        this.barPaint
                );
            }
        }

        canvas.restore();
    }
}
