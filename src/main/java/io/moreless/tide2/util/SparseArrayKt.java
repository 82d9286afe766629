/*
 * Stores an int under an int key and replaces any existing value for that key.
 */
package io.moreless.tide2.util;

import android.util.SparseIntArray;

public final class SparseArrayKt {
    public static final void putSparseValue(SparseIntArray array, int key, int value) {
        array.put(key, value);
    }
}
