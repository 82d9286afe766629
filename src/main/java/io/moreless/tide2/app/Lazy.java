/*
 * Holds a value built by a Kotlin function on the first get. The unlocked read gives a fast path,
 * and the synchronized block makes the initializer run at most once across threads.
 */
package io.moreless.tide2.app;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

// Creates the value once from the argument of the first call; later calls return that value.
public class Lazy<T, A> {
    /**
     * Volatile, so a thread reading it outside the lock sees a fully published value.
     */
    private volatile T value;
    private Function1<? super A, ? extends T> initializer;

    public Lazy(Function1<? super A, ? extends T> initializer) {
        this.initializer = initializer;
    }

    public final T get(A a) {
        T result = value;
        if (result != null) {
            return result;
        }
        // Re-reads value under the lock because another thread may have finished initializing
        // since the unlocked check.
        synchronized (this) {
            T result2 = value;
            if (result2 == null) {
                Function1<? super A, ? extends T> init = initializer;
                Intrinsics.checkNotNull(init);
                result2 = init.invoke(a);
                value = result2;
                // Later calls ignore their argument, and clearing the initializer lets go of
                // whatever it captured.
                initializer = null;
            }
            return result2;
        }
    }
}
