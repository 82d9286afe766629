package io.moreless.tide2.download

import com.squareup.moshi.Moshi

import io.moreless.tide2.app.Lazy

/**
 * Shared Moshi built by JsonConfigFactory; getMoshi passes Unit as the only argument. Kotlin reads it
 * as `JsonConfig.moshi`, Java as `JsonConfig.getMoshi()` or `JsonConfig.INSTANCE.getMoshi()`.
 */
object JsonConfig : Lazy<Moshi, Unit>(JsonConfigFactory.INSTANCE) {
    @JvmStatic
    val moshi: Moshi
        get() = get(Unit)
}
