/*
 * Runs compute on a Kovenant background task and publishes the result to LiveData observers.
 * launch wraps compute in ComputeReference, then attaches OnSuccess, which sets the computed
 * value, and OnError, which logs the exception and sets null. The constructor can call launch
 * immediately. Each launch call starts its own task and sets the value when that task ends.
 */
package io.moreless.tide2.data.live;

import androidx.lifecycle.LiveData;

import io.moreless.tide2.download.TideLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Lambda;

import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.ui.KovenantUiApi;

public abstract class AsyncLiveData<T> extends LiveData<T> {
    protected abstract T compute();

    public AsyncLiveData(boolean autoLaunch) {
        if (autoLaunch) {
            launch();
        }
    }

    /**
     * Lets the inner callbacks call setValue on the outer instance.
     */
    public static final void setValueFrom(AsyncLiveData asyncLiveData, Object newValue) {
        asyncLiveData.setValue(newValue);
    }

    public final void launch() {
        Promise deferred = KovenantApi.task(new ComputeReference(this));
        // successUi and failUi run their callbacks on the UI thread, which LiveData.setValue
        // requires.
        KovenantUiApi.successUi(deferred, new OnSuccess());
        KovenantUiApi.failUi(deferred, new OnError());
    }

    final class ComputeReference extends kotlin.jvm.internal.Lambda<T> implements kotlin.jvm.functions.Function0<T> {
        private final Object receiver;

        ComputeReference(AsyncLiveData receiver) {
            super(0);
            this.receiver = receiver;
        }

        @Override
        public final T invoke() {
            // Runs inside the Kovenant task, off the main thread. A normal return triggers
            // OnSuccess and a thrown exception triggers OnError.
            return (T) ((AsyncLiveData) this.receiver).compute();
        }
    }

    final class OnSuccess extends Lambda implements Function1 {
        public final void deliver(T data) {
            AsyncLiveData.setValueFrom(AsyncLiveData.this, data);
        }

        @Override
        public Object invoke(Object data) {
            deliver((T)data);
            return Unit.INSTANCE;
        }

        OnSuccess() {
            super(1);
        }
    }

    final class OnError extends Lambda implements Function1 {
        public final void deliver(Exception error) {
            TideLog.error("Tide", null, error);
            // A failure replaces the current value with null, so observers see null rather than
            // keep the previous result.
            AsyncLiveData.setValueFrom(AsyncLiveData.this, null);
        }

        @Override
        public Object invoke(Object error) {
            deliver((Exception)error);
            return Unit.INSTANCE;
        }

        OnError() {
            super(1);
        }
    }
}
