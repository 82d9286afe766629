/*
 * Function object that maps a StatSummary to its count; MeditationCard passes the shared stateless
 * INSTANCE as the value selector when it builds the breath chart.
 */
package io.moreless.tide2.chart.meditation;

import io.moreless.tide2.model.summary.StatSummary;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class CountSelector extends Lambda implements Function1 {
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
