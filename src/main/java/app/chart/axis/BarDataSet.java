/*
 * Holds one row of a grouped bar chart: a name, a fill color and a list of ranges.
 */
package app.chart.axis;

import java.util.List;

public final class BarDataSet {

    private final String name;
    private final int color;
    private final List<BarDataSet.Range> ranges;

    public final int getColor() {
        return this.color;
    }

    public BarDataSet(String name, int color, List<BarDataSet.Range> ranges) {
        super();

        this.name = name;
        this.color = color;
        this.ranges = ranges;
    }

    public final List<BarDataSet.Range> getRanges() {
        return this.ranges;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * A span along the x axis; the grouped chart multiplies start by the plot width to get the
     * left edge and adds end, scaled the same way, as a width.
     */
    public static final class Range {

        private final float start;
        private final float end;

        public final float getEnd() {
            return this.end;
        }

        public final float getStart() {
            return this.start;
        }

        public Range(float start, float end) {
            super();

            this.start = start;
            this.end = end;
        }
    }
}
