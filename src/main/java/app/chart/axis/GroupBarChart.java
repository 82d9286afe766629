/*
 * Draws one horizontal row of rounded bars per data set, with the set names as y-axis labels.
 * setDataSet turns the names into labels, padded with an empty one at the bottom and one at the
 * top, so the parent spaces the rows evenly. onDraw uses the same spacing to put each set's ranges
 * on its label's row.
 */
package app.chart.axis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

import io.moreless.tide2.util.DimensionKt;

public final class GroupBarChart extends AxisChart {

    private BarDataSet[] dataSet = new BarDataSet[0];
    /**
     * Half the bar thickness, 4 dp; also the corner radius, so the bar ends are fully round.
     */
    private final float barHeight = DimensionKt.dpToPx(getContext(), 4);

    public GroupBarChart(Context context) {
        super(context);
    }

    public final BarDataSet[] getDataSet() {
        return this.dataSet;
    }

    public final void setDataSet(BarDataSet[] dataSet) {
        this.dataSet = dataSet;
        // An empty array leaves the previous labels in place.
        if (this.dataSet.length == 0) {
            return;
        }

        // Empty labels at the bottom and the top, one label per data set in between
        int end = this.dataSet.length + 2;
        String[] titles = new String[end];

        for (int index = 0; index < end; ++index) {
            String title;
            if (index == 0 || index == this.dataSet.length + 1) {
                title = "";
            } else {
                title = this.dataSet[index - 1].getName();
            }
            titles[index] = title;
        }
        this.setYAxisTextArr(titles);
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.dataSet.length == 0) {
            return;
        }
        // Row spacing matches the label spacing: with a height of 300 and two sets both are 100,
        // so the first set is drawn 100 above the bottom and the second 200 above it.
        int index = this.getChartHeight() / (this.dataSet.length + 1);

        int count = 1;
        BarDataSet[] sets = this.dataSet;
        int setCount = sets.length;
        for (int idx = 0; idx < setCount; ++idx) {
            BarDataSet set = sets[idx];
            int thisIdx = count;
            ++count;
            Paint paint = new Paint();
            paint.setColor(set.getColor());
            int rowOffset = index * thisIdx;
            int y = this.getChartBottom();
            List<BarDataSet.Range> ranges = set.getRanges();

            for (int offset = 0, rangeCount = ranges.size(); offset < rangeCount; ++offset) {
                BarDataSet.Range item = ranges.get(offset);
                // Right edge relative to the chart left: start plus the larger of end times the
                // width and one full bar thickness, so a tiny range still draws as a circle. Width
                // 300, start 0.2 and end 0.5 span 60 to 210.
                float width = Math.max(item.getEnd() * (float) this.getChartWidth(), (float) 2 * this.barHeight) + item.getStart() * (float) this.getChartWidth();
                canvas.drawRoundRect(
                        new RectF(
                                item.getStart() * (float) this.getChartWidth() + (float) this.getChartLeft(),
                                (float) (y - rowOffset) - this.barHeight,
                                width + (float) this.getChartLeft(),
                                (float) (y - rowOffset) + this.barHeight
                        ),
                        this.barHeight,
                        this.barHeight,
                        paint
                );
            }
        }
    }

    public final float getBarHeight() {
        return this.barHeight;
    }
}
