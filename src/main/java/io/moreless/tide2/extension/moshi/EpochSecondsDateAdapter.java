/*
 * Maps JSON numbers holding seconds since the Unix epoch to Date and back, turning JSON null or
 * negative times into the epoch itself rather than null.
 */
package io.moreless.tide2.extension.moshi;

import io.moreless.tide2.util.DateHelper;

import java.io.IOException;
import java.util.Date;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

public final class EpochSecondsDateAdapter extends JsonAdapter<Date> {

    public static final EpochSecondsDateAdapter INSTANCE = new EpochSecondsDateAdapter();

    private EpochSecondsDateAdapter() {
    }

    @Override
    public Date fromJson(JsonReader reader) throws IOException {
        if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            return new Date(0);
        }

        // Fractional seconds are kept: 1.5 becomes 1500 ms, and the cast truncates any
        // sub-millisecond remainder.
        long epochMillis = (long) (reader.nextDouble() * 1000);
        // Negative results clamp to the epoch, so reading never yields a date before 1970.
        return epochMillis < 0 ? new Date(0) : new Date(epochMillis);
    }

    @Override
    public void toJson(JsonWriter writer, Date value) throws IOException {
        if (value == null || !DateHelper.isAfterEpoch(value)) {
            writer.value(0);
            return;
        }

        // Writes fractional seconds, for example 1500 ms as 1.5.
        writer.value(((double) value.getTime()) / 1000.0);
    }
}
