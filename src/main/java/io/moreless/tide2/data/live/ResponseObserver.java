/*
 * Splits a Response stream into onData and onError. A Response with non-null data goes to onData.
 * Anything else goes to onError, including a null Response or one with neither data nor exception,
 * and a plain Exception stands in when none is present.
 */
package io.moreless.tide2.data.live;

import androidx.lifecycle.Observer;

import io.moreless.tide2.model.Response;

public abstract class ResponseObserver<T> implements Observer<Response<T>> {
    public abstract void onData(T data);

    public abstract void onError(Exception exception);

    @Override
    public final void onChanged(Response<T> response) {
        if ((response != null ? (T)response.getData() : null) != null) {
            onData(response.getData());
        } else {
            Exception exception = response != null ? response.getException() : null;
            if (exception == null) {
                exception = new Exception();
            }
            onError(exception);
        }
    }
}
