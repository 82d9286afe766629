/*
 * Wraps LiveData.observe so the block runs only for non-null values and stops with the owner's
 * lifecycle.
 */
package io.moreless.tide2.observers

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Observes live data for the lifetime of [owner] on behalf of a view or card ([key], the object
 * the updates are for). Null values are not passed on.
 */
object LiveDataObservers {
    @JvmStatic
    fun <T> observe(liveData: LiveData<T>, owner: LifecycleOwner, key: Any, block: (T) -> Unit) {
        liveData.observe(owner, Observer<T> { value -> if (value != null) block(value) })
    }
}
