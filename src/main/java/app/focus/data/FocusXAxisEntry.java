/*
 * An x-axis point that also carries the list of colored segments that FocusBarChart stacks for it.
 */
package app.focus.data;

import java.util.ArrayList;
import java.util.List;

import app.chart.axis.ChartPoint;

/**
 * 多一个rect列表用于绘制象征色
 */
public final class FocusXAxisEntry extends ChartPoint {
    private List<FocusRectEntry> rects;


    /**
     * Returns the live list, which starts empty, so callers add segments through it.
     */
    public final List<FocusRectEntry> getRects() {
        return this.rects;
    }

    public FocusXAxisEntry(float x, String label) {
        super(x, label);
        this.rects = new ArrayList<>();
    }

    @Override
    public String toString() {
        return "FocusXAxisEntry(rectList=" + this.rects + ")";
    }

}
