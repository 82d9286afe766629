/*
 * Exposes one lazily built Moshi through the shared Lazy holder, with the key fixed to Unit.
 */
package io.moreless.tide2.download

import com.squareup.moshi.Moshi

import io.moreless.tide2.app.Lazy

/**
 * Shared Moshi built by JsonConfigFactory; getMoshi passes Unit as the only argument. Kotlin reads it
 * as `JsonConfig.moshi` or `JsonConfig.getMoshi()`, Java as `JsonConfig.getMoshi()` or
 * `JsonConfig.INSTANCE.getMoshi()`.
 */
object JsonConfig : Lazy<Moshi, Unit>(JsonConfigFactory.INSTANCE) {
    val moshi: Moshi
        /**
         * Without this name, the property getter would compile to getMoshi(), which would clash on
         * the JVM with the explicit getMoshi() function below.
         */
        @JvmName("moshi")
        get() = get(Unit)

    @JvmStatic
    fun getMoshi(): Moshi = get(Unit)

    /** The `JsonConfig.INSTANCE` form Kotlin callers use (Java reads the object's own field). */
    val INSTANCE: JsonConfig get() = this
}
