/*
 * Builds a Moshi instance configured with the app's custom JSON adapters for points, colors,
 * localized strings, durations, cron expressions and time models. The last four registrations are
 * keyed by a type plus a qualifier annotation, so a Date field annotated FloatTimestamp,
 * IntSecTimestamp or StrSecDate is read by EpochSecondsDateAdapter,
 * NullableEpochSecondsDateAdapter or IsoDateAdapter, and a float field annotated CoerceToInt uses
 * FloatAdapter. Each invoke call builds a new Moshi, so callers that need a shared one must keep
 * it themselves.
 */
package io.moreless.tide2.download;

import com.squareup.moshi.Moshi;

import io.moreless.tide2.annotation.CoerceToInt;
import io.moreless.tide2.annotation.FloatTimestamp;
import io.moreless.tide2.annotation.IntSecTimestamp;
import io.moreless.tide2.annotation.StrSecDate;
import io.moreless.tide2.extension.moshi.CronExpressionAdapter;
import io.moreless.tide2.extension.moshi.EpochSecondsDateAdapter;
import io.moreless.tide2.extension.moshi.FloatAdapter;
import io.moreless.tide2.extension.moshi.IsoDateAdapter;
import io.moreless.tide2.extension.moshi.LocalizedStringAdapter;
import io.moreless.tide2.extension.moshi.NullableEpochSecondsDateAdapter;
import io.moreless.tide2.extension.moshi.PointFAdapterFactory;
import io.moreless.tide2.extension.moshi.RgbaColorAdapter;
import io.moreless.tide2.extension.moshi.SecondsDurationAdapter;
import io.moreless.tide2.extension.moshi.TimeModelsAdapter;

import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class JsonConfigFactory extends Lambda<Moshi> implements Function1<Unit, Moshi> {
    public static final JsonConfigFactory INSTANCE = new JsonConfigFactory();

    @Override
    public final Moshi invoke(final Unit unit) {
        final Moshi.Builder builder = new Moshi.Builder();
        builder.add(PointFAdapterFactory.FACTORY);
        builder.add(RgbaColorAdapter.INSTANCE);
        builder.add(LocalizedStringAdapter.INSTANCE);
        builder.add(SecondsDurationAdapter.INSTANCE);
        builder.add(CronExpressionAdapter.INSTANCE);
        builder.add(TimeModelsAdapter.INSTANCE);
        builder.add(Float.TYPE, CoerceToInt.class, FloatAdapter.INSTANCE);
        builder.add(Date.class, FloatTimestamp.class, EpochSecondsDateAdapter.INSTANCE);
        builder.add(Date.class, IntSecTimestamp.class, NullableEpochSecondsDateAdapter.INSTANCE);
        builder.add(Date.class, StrSecDate.class, IsoDateAdapter.INSTANCE);
        return builder.build();
    }

    JsonConfigFactory() {
        // Arity 1 for the Kotlin Lambda base class, matching the single Unit parameter of
        // Function1.
        super(1);
    }
}
