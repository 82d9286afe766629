/*
 * Maps a StatSummary's score to tenths as a long, truncating toward zero: a score of 3.47 gives
 * 34. MeditationCard compares scores with it, and its formatter divides by ten again.
 */
package io.moreless.tide2.chart.meditation;

import io.moreless.tide2.model.summary.StatSummary;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ScoreTenthsSelector extends Lambda implements Function1 {
    public static final ScoreTenthsSelector INSTANCE = new ScoreTenthsSelector();

    public final long extractScoreTenths(StatSummary statSummary) {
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
