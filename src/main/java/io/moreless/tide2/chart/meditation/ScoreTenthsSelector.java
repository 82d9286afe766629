package io.moreless.tide2.chart.meditation;

import io.moreless.tide2.model.summary.StatSummary;

import lIlI.lllll.lI.lIll_2;
import lIlI.lllll.ll.llIl_2;

/**
 * Selects a summary's score in tenths, for comparing the current period against the previous one.
 */
final class ScoreTenthsSelector extends llIl_2 implements lIll_2 {
    public static final ScoreTenthsSelector INSTANCE = new ScoreTenthsSelector();

    public final long extractScoreTenths(StatSummary statSummary) {
        // Scales the score to tenths so that one decimal place survives the cast to long; a score
        // of 8.3 becomes 83.
        return (long) (statSummary.getScore() * 10);
    }

    @Override
    public Object invoke(Object o) {
        return extractScoreTenths((StatSummary) o);
    }

    ScoreTenthsSelector() {
        super(1);
    }
}
