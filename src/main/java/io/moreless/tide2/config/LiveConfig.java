/*
 * Holds the android_beta section of a configuration bound from JSON by Moshi. Equality and hashing
 * depend only on that value, and a missing value counts as null.
 */
package io.moreless.tide2.config;

import com.squareup.moshi.Json;

import kotlin.jvm.internal.Intrinsics;

public final class LiveConfig {
    @Json(name = "android_beta")
    private AndroidBeta androidBeta;

    public final AndroidBeta getAndroidBeta() {
        return this.androidBeta;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof LiveConfig) {
                LiveConfig other = (LiveConfig) o;
                return Intrinsics.areEqual(this.androidBeta, other.androidBeta);
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        AndroidBeta beta = this.androidBeta;
        return beta == null ? 0 : beta.hashCode();
    }

    @Override
    public String toString() {
        return "LiveConfig(androidBeta=" + this.androidBeta + ')';
    }
}
