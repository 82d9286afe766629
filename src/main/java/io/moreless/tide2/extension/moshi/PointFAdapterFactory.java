/*
 * Gives Moshi an adapter for android.graphics.PointF whenever the requested raw type is PointF.
 * Each point is encoded as a single JSON string, and XYPointAdapter performs the conversion in
 * both directions.
 */
package io.moreless.tide2.extension.moshi;

import android.graphics.PointF;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

public final class PointFAdapterFactory implements JsonAdapter.Factory {

    public static final PointFAdapterFactory FACTORY = new PointFAdapterFactory();

    private PointFAdapterFactory() {
    }

    @Override
    public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
        // Annotations are ignored, so an annotated PointF gets this adapter too; returning null
        // lets Moshi try other factories for other types.
        if (Intrinsics.areEqual(Types.getRawType(type), PointF.class)) {
            return PointFAdapter.INSTANCE;
        }
        return null;
    }

    public static final class PointFAdapter extends JsonAdapter<PointF> {

        public static final PointFAdapter INSTANCE = new PointFAdapter();

        private PointFAdapter() {
        }

        @Override
        public PointF fromJson(JsonReader reader) throws IOException {
            if (reader.peek() == JsonReader.Token.NULL) {
                reader.nextNull();
                return null;
            }

            // A non-string token such as an object or array makes nextString throw instead of
            // reaching the parser.
            String string = reader.nextString();
            return XYPointAdapter.INSTANCE.pointFFromJson(string);
        }

        @Override
        public void toJson(JsonWriter writer, PointF value) throws IOException {
            // A null point is written as JSON null instead of being passed to XYPointAdapter.
            if (value == null) writer.nullValue();
            else writer.value(XYPointAdapter.INSTANCE.toJson(value));
        }
    }
}
