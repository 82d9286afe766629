/*
 * Stateless function that reads a StatSummary's Duration; MeditationCard maps its background
 * summary promise through the shared INSTANCE to get its duration source.
 */
package io.moreless.tide2.chart.meditation;

import io.moreless.tide2.model.summary.StatSummary;
import io.moreless.tide2.model.time.Duration;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class DurationSelector extends Lambda<Duration> implements Function1<StatSummary, Duration> {
    public static final DurationSelector INSTANCE = new DurationSelector();

    @Override
    public final Duration invoke(StatSummary statSummary) {
        return statSummary.getDuration();
    }

    DurationSelector() {
        super(1);
    }
}
