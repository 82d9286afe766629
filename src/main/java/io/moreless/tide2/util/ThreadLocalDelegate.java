/*
 * Lazily creates one value per thread and exposes it through a getter shaped like a Kotlin
 * property delegate.
 */
package io.moreless.tide2.util;

public final class ThreadLocalDelegate<T> {

    private ThreadLocal<T> threadLocal;

    public ThreadLocalDelegate(kotlin.jvm.functions.Function0<? extends T> initializer) {
        threadLocal = new InitialValueThreadLocal<>(initializer);
    }

    /**
     * Each thread's first read runs the initializer, and later reads on that thread return the
     * same value. thisRef and property are ignored.
     */
    public final T getValue(Object thisRef, kotlin.reflect.KProperty<?> property) {
        return threadLocal.get();
    }

    private static final class InitialValueThreadLocal<T> extends ThreadLocal<T> {
        private final kotlin.jvm.functions.Function0<? extends T> initializer;

        /**
         * ThreadLocal calls this the first time a thread reads without a stored value.
         */
        @Override
        protected T initialValue() {
            return initializer.invoke();
        }

        public InitialValueThreadLocal(kotlin.jvm.functions.Function0<? extends T> initializer) {
            this.initializer = initializer;
        }
    }
}
