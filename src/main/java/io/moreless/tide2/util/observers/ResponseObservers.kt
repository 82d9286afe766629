/*
 * Splits a LiveData of Response wrappers into data and error callbacks bound to a lifecycle owner.
 */
package io.moreless.tide2.util.observers

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import io.moreless.tide2.model.Response

/**
 * Observes a loader's responses while [owner] is active: each response with an exception goes to
 * [onError], each one with data to [onData]; a response with neither is skipped.
 */
fun <T> observeResponse(
    liveData: LiveData<Response<T>>,
    owner: LifecycleOwner,
    onData: (T) -> Unit,
    onError: (Exception) -> Unit
) {
    // LiveData removes the observer when the owner is destroyed, so no manual cleanup is needed.
    liveData.observe(owner) { response ->
        val exception = response?.exception
        val data = response?.data
        when {
            // When a response has both an exception and data, only onError runs.
            exception != null -> onError(exception)
            data != null -> onData(data)
        }
    }
}
