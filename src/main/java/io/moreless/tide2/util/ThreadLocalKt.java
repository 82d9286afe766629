/*
 * Wraps an initializer in a delegate that keeps a separate, lazily created value for each thread.
 */
package io.moreless.tide2.util;

public final class ThreadLocalKt {
    public static final <T> ThreadLocalDelegate<T> lazyThreadLocal(kotlin.jvm.functions.Function0<? extends T> initializer) {
        return new ThreadLocalDelegate<>(initializer);
    }
}
