package io.moreless.tide2.common

import io.moreless.tide2.util.WeakValueHolder

/** Weak delegate imported from this package by some callers; same as io.moreless.tide2.util.weak. */
fun <T> weak(value: T? = null): WeakValueHolder<T> = WeakValueHolder(value)
