package io.moreless.tide2.chart.meditation;

import io.moreless.tide2.model.summary.StatSummary;

import lIlI.lllll.lI.lIll_2;
import lIlI.lllll.ll.llIl_2;

/**
 * Selects the count as a long, for use as the value plotted in the chart.
 */
final class CountSelector extends llIl_2 implements lIll_2 {
    public static final CountSelector INSTANCE = new CountSelector();

    public final long extractCount(StatSummary statSummary) {
        return statSummary.getCount();
    }

    @Override
    public Object invoke(Object o) {
        return extractCount((StatSummary) o);
    }

    CountSelector() {
        super(1);
    }
}
