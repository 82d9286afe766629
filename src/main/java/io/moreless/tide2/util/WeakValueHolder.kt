/*
 * Weak-reference property delegate and its factories. WeakValueHolder stores only a WeakReference,
 * made anew on each set, and every read goes through it, so the value can be collected while the
 * holder lives. The top-level functions and WeakDelegates all build the same holder under
 * different names. They serve Kotlin delegation and Java callers, who keep the holder and call
 * get().
 */
package io.moreless.tide2.util

import java.lang.ref.WeakReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegate that keeps its value only through a [WeakReference], so a callback holding the
 * delegate does not keep an activity, fragment or promise alive. Reads give null once the value
 * has been collected.
 */
class WeakValueHolder<T>(value: T? = null) : ReadWriteProperty<Any?, T?> {
    /**
     * A null value creates no reference, so reads give null.
     */
    private var reference: WeakReference<T>? = value?.let { WeakReference(it) }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = reference?.get()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        // Setting null drops the reference rather than keeping a weak one.
        reference = value?.let { WeakReference(it) }
    }

    /** The value, or null when it was never set or has been collected. */
    fun getValueIfNotNull(thisRef: Any?, property: KProperty<*>?): T? = reference?.get()

    /** The value without a property, for callers that hold the delegate directly. */
    fun get(): T? = reference?.get()
}

/** Weak delegate for [value]: `val weakThis by weak(this)`, or `var view: View? by weak()`. */
fun <T> weak(value: T? = null): WeakValueHolder<T> = WeakValueHolder(value)

/**
 * Same holder as weak.
 */
fun <T> weakReference(value: T? = null): WeakValueHolder<T> = WeakValueHolder(value)

/**
 * Same holder as weak and weakReference.
 */
fun <T> weakValue(value: T? = null): WeakValueHolder<T> = WeakValueHolder(value)

/** The same weak delegate under the names Java and Kotlin callers use. */
object WeakDelegates {
    // Unlike the top-level functions, each of these requires the value argument.
    @JvmStatic
    fun <T> weak(value: T?): WeakValueHolder<T> = WeakValueHolder(value)

    @JvmStatic
    fun <T> of(value: T?): WeakValueHolder<T> = WeakValueHolder(value)

    @JvmStatic
    fun <T> release(value: T?): WeakValueHolder<T> = WeakValueHolder(value)

    @JvmStatic
    fun <T> weakRef(value: T?): WeakValueHolder<T> = WeakValueHolder(value)

    @JvmStatic
    fun <T> weakReference(value: T?): WeakValueHolder<T> = WeakValueHolder(value)

    @JvmStatic
    fun <T> weakValue(value: T?): WeakValueHolder<T> = WeakValueHolder(value)
}
