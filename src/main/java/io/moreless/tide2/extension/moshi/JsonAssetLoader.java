/*
 * Decodes one JSON document, from an Android asset file or from a raw resource, with a given Moshi
 * adapter. It closes the stream afterward and rethrows any failure unchecked.
 */
package io.moreless.tide2.extension.moshi;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

import okio.Okio;

import com.squareup.moshi.JsonAdapter;

public final class JsonAssetLoader {

    public static final <T> T loadFromAssets(JsonAdapter<T> adapter, AssetManager assetManager, String
            fileName) {
        // try-with-resources closes the asset stream whether decoding succeeds or throws.
        try (InputStream input = assetManager.open(fileName)) {
            T object = adapter.fromJson(Okio.buffer(Okio.source(input)));

            // A JSON null document fails here with a NullPointerException, which the catch below
            // rethrows unchanged.
            Intrinsics.checkNotNull(object);

            return object;
        } catch (Throwable e) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler.
            throw sneakyThrow(e);
        }
    }

    /**
     * Same steps as loadFromAssets, but reads the raw resource with the given id.
     */
    public static final <T> T loadFromRaw(JsonAdapter<T> adapter, Resources resources, int id) {
        try (InputStream input = resources.openRawResource(id)) {
            T object = adapter.fromJson(Okio.buffer(Okio.source(input)));

            Intrinsics.checkNotNull(object);

            return object;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any exception unchecked, so callers need not declare IOException.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
