/*
 * A mutable holder for one chart slot. The value and label come from the constructor. The chart
 * then writes the slot's laid-out centre and top through the setters and reads them back when
 * drawing.
 */
package app.chart.axis;

/**
 * One x-axis slot of a chart: its value as a fraction of the chart height (negative for no value),
 * its label, and the position the chart lays it out at.
 */
public class ChartPoint {
    /**
     * A negative value marks an empty slot; CurveChart-based charts skip those slots when they
     * draw dots.
     */
    private float value;
    private final String title;
    private float x;
    private float y;

    public ChartPoint(float value, String title) {
        this.value = value;
        this.title = title;
    }

    public final float getValue() {
        return value;
    }

    /** Charts that sum their slots (the focus bars) set the value as they add to it. */
    public final void setValue(float value) {
        this.value = value;
    }

    public final String getTitle() {
        return title;
    }

    /** Centre of the slot, set by the chart's layout. */
    public final float getX() {
        return x;
    }

    public final void setX(float x) {
        this.x = x;
    }

    /** Top of the value, set by the chart's layout. */
    public final float getY() {
        return y;
    }

    public final void setY(float y) {
        this.y = y;
    }

    @Override
    public String toString() {
        // Shows only the value and the title; the laid-out x and y are left out.
        return "ChartPoint(value=" + value + ", title=" + title + ")";
    }
}
