package io.moreless.tide2.data.live;

import androidx.lifecycle.LiveData;

import io.moreless.tide2.model.Response;

public abstract class ResponseLiveData<T> extends LiveData<Response<T>> {
    // The int argument is the default-argument mask of the Response constructor.
    protected final void postData(T data) {
        postValue(new Response<>(data, null));
    }

    /**
     * Mask 1 leaves data at its default, so only the exception is passed.
     */
    protected final void postError(Exception exception) {
        postValue(new Response<>(null, exception));
    }
}
