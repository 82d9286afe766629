package io.moreless.tide2.download;

import com.squareup.moshi.Moshi;

import io.moreless.tide2.app.Lazy;

import kotlin.Unit;

/**
 * Shared Moshi built by JsonConfigFactory; getMoshi passes Unit as the only argument.
 */
public final class JsonConfig extends Lazy<Moshi, Unit> {
    public static final JsonConfig INSTANCE = new JsonConfig();

    public final Moshi getMoshi() {
        return this.get(Unit.INSTANCE);
    }

    private JsonConfig() {
        super(JsonConfigFactory.INSTANCE);
    }
}
