/*
 * Reads JSON numbers as Float and writes them back as whole numbers.
 */
package io.moreless.tide2.extension.moshi;

import java.io.IOException;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

public final class FloatAdapter extends JsonAdapter<Float> {

    public static final FloatAdapter INSTANCE = new FloatAdapter();

    private FloatAdapter() {
    }

    @Override
    public Float fromJson(JsonReader reader) throws IOException {
        // Reads as a double and narrows to float, so extra precision is lost.
        return (float) reader.nextDouble();
    }

    @Override
    public void toJson(JsonWriter writer, Float value) throws IOException {
        // Writing casts to long, dropping the fraction: 2.7f is written as 2 and -2.7f as -2.
        if (value == null) writer.nullValue();
        else writer.value((long) value.floatValue());
    }
}
