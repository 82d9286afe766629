/*
 * Converts Date to and from strings shaped like yyyy-MM-dd'T'HH:mm:ss. When reading, empty or
 * unparseable input maps to null; when writing, null dates and dates the helper does not count as
 * after the epoch map to an empty string.
 */
package io.moreless.tide2.extension.moshi;

import io.moreless.tide2.util.DateHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

public final class IsoDateAdapter extends JsonAdapter<Date> {

    public static final IsoDateAdapter INSTANCE = new IsoDateAdapter();

    private IsoDateAdapter() {
    }

    @Override
    public Date fromJson(JsonReader reader) throws IOException {
        // nextNull returns null, so a JSON null maps straight to a null Date.
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();

        try {
            String value = reader.nextString();
            if (value != null && !value.isEmpty()) {
                // Any exception while reading or parsing is swallowed below and null is returned.
                return createFormat().parse(value);
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * Builds a new formatter on each call rather than sharing a SimpleDateFormat, which is not
     * thread-safe; it uses the default time zone and locale.
     */
    public SimpleDateFormat createFormat() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    }

    @Override
    public void toJson(JsonWriter writer, Date value) throws IOException {
        if (value == null || !DateHelper.isAfterEpoch(value)) {
            writer.value("");
            return;
        }

        writer.value(createFormat().format(value));
    }
}
