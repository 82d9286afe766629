/*
 * Reads a JSON object of string keys to string values into a LocalizedString.Map and writes such a
 * map back as an object. Any other LocalizedString, and null, is written as JSON null.
 */
package io.moreless.tide2.extension.moshi;

import io.moreless.tide2.model.LocalizedString;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.ToJson;

public final class LocalizedStringAdapter {

    public static final LocalizedStringAdapter INSTANCE = new LocalizedStringAdapter();

    private LocalizedStringAdapter() {
    }

    @FromJson
    public final LocalizedString fromJson(JsonReader reader) throws IOException {
        if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            return null;
        }

        // Each value must be a string or a number, because a nested object, array or null value
        // makes nextString throw.
        reader.beginObject();

        Map<String, String> map = new HashMap<>();

        while (reader.hasNext()) {
            String key = reader.nextName();
            String value = reader.nextString();
            // A repeated key keeps the last value seen.
            map.put(key, value);
        }

        reader.endObject();
        return new LocalizedString.Map(map);
    }

    @ToJson
    public final void toJson(JsonWriter writer, LocalizedString string) throws IOException {
        if (!(string instanceof LocalizedString.Map)) {
            writer.nullValue();
            return;
        }

        writer.beginObject();
        Map<String, String> map = ((LocalizedString.Map) string).getMap();

        // Keys are written in the map's iteration order, which for a HashMap need not match the
        // input order.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            writer.name(key);
            writer.value(value);
        }

        writer.endObject();
    }
}
