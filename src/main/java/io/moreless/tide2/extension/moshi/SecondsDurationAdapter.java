/*
 * Converts Duration to JSON seconds in a form chosen by a qualifier annotation. Values marked
 * @FloatSecDuration use fractional seconds with millisecond precision, and values marked
 * @IntSecDuration use whole seconds.
 */
package io.moreless.tide2.extension.moshi;

import io.moreless.tide2.annotation.FloatSecDuration;
import io.moreless.tide2.annotation.IntSecDuration;
import io.moreless.tide2.model.time.Duration;
import io.moreless.tide2.util.DurationFormatKt;

import java.util.concurrent.TimeUnit;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

public final class SecondsDurationAdapter {

    public static final SecondsDurationAdapter INSTANCE = new SecondsDurationAdapter();

    private SecondsDurationAdapter() {
    }

    @FromJson
    @FloatSecDuration
    public final Duration fromJsonDouble(double secValue) {
        // Anything finer than a millisecond is truncated: 1.2345 s becomes 1234 ms.
        return new Duration((long) (secValue * 1000L), TimeUnit.MILLISECONDS);
    }

    @FromJson
    @IntSecDuration
    public final Duration fromJsonLong(long secValue) {
        return new Duration(secValue, TimeUnit.SECONDS);
    }

    @ToJson
    public final double toJsonDouble(@FloatSecDuration Duration value) {
        // Converts to milliseconds first, so 1500 ms yields 1.5 rather than 1.
        return (double) DurationFormatKt.convertDuration(TimeUnit.MILLISECONDS, value) / 1000.0;
    }

    @ToJson
    public final long toJsonLong(@IntSecDuration Duration value) {
        return DurationFormatKt.convertDuration(TimeUnit.SECONDS, value);
    }
}
