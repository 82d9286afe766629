/*
 * Maps whole-second Unix timestamps in JSON to Date and back. It never returns null: JSON null,
 * and dates the helper does not treat as after the epoch, both become the epoch date.
 */
package io.moreless.tide2.extension.moshi;

import io.moreless.tide2.util.DateHelper;

import java.io.IOException;
import java.util.Date;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

public final class NullableEpochSecondsDateAdapter extends JsonAdapter<Date> {

    public static final NullableEpochSecondsDateAdapter INSTANCE = new
            NullableEpochSecondsDateAdapter();

    private NullableEpochSecondsDateAdapter() {
    }

    /**
     * Returns a new Date on each call, so no caller can change a shared Date instance.
     */
    private Date epochDate() {
        return new Date(0);
    }

    @Override
    public Date fromJson(JsonReader reader) throws IOException {
        if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            return epochDate();
        }
        // nextLong throws on fractional seconds such as 1.5, unlike EpochSecondsDateAdapter; 12
        // becomes 12000 ms.
        Date date = new Date(reader.nextLong() * 1000);
        return DateHelper.isAfterEpoch(date) ? date : epochDate();
    }

    @Override
    public void toJson(JsonWriter writer, Date date) throws IOException {
        if (date == null || !DateHelper.isAfterEpoch(date)) {
            writer.value(0L);
            return;
        }

        // Integer division drops the milliseconds: 1999 ms is written as 1.
        writer.value(date.getTime() / 1000);
    }
}
