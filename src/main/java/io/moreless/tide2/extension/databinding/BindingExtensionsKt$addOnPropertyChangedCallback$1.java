/*
 * Ties a property-change callback's registration to a lifecycle. The callback is added to the
 * observable on ON_CREATE and removed on ON_DESTROY.
 */
package io.moreless.tide2.extension.databinding;

import androidx.databinding.Observable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public final class BindingExtensionsKt$addOnPropertyChangedCallback$1 implements LifecycleObserver {
    /**
     * Both fields must be set before the observer is added to a lifecycle, since each event
     * handler dereferences them.
     */
    Observable observable;
    PropertyChangedCallback callback;

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public final void onCreate() {
        observable.addOnPropertyChangedCallback(callback);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        observable.removeOnPropertyChangedCallback(callback);
    }
}
