package io.moreless.tide2.chart.meditation;

import io.moreless.tide2.model.summary.StatSummary;
import io.moreless.tide2.model.time.Duration;

import lIlI.lllll.lI.lIll_2;
import lIlI.lllll.ll.llIl_2;

/**
 * Selects the duration from a summary, for use as the duration source.
 */
final class DurationSelector extends llIl_2<Duration> implements lIll_2<StatSummary, Duration> {
    public static final DurationSelector INSTANCE = new DurationSelector();

    @Override
    public final Duration invoke(StatSummary statSummary) {
        return statSummary.getDuration();
    }

    DurationSelector() {
        super(1);
    }
}
