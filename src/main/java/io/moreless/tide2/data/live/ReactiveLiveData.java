/*
 * Loads a value on a Kovenant background task and posts it as a Response, cancelling the previous
 * load whenever a new one starts. load wraps compute in ComputeReference and attaches DataCallback
 * and ErrorCallback through a weak holder of this object. It then shows the promise to subclasses
 * through onSourceReady and stores it with setSource. The callbacks reach the LiveData only
 * through that holder, so they post nothing once it no longer resolves.
 */
package io.moreless.tide2.data.live;

import io.moreless.tide2.util.WeakDelegates;
import io.moreless.tide2.util.WeakValueHolder;

import kotlin.reflect.KProperty;
import kotlin.Unit;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Reflection;

import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.CancelablePromise;
import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.ui.KovenantUiApi;

public abstract class ReactiveLiveData<T> extends ResponseLiveData<T> {

    /**
     * Holds a single KProperty, the one for the local delegated weakThis. Both callbacks pass it
     * to the holder's getValue.
     */
    static final KProperty[] properties;
    /**
     * Promise of the most recent load. It is replaced on each load call.
     */
    private Promise<? extends T, ? extends Exception> pendingSource;

    public static final class SilentException extends Exception {
    }

    /**
     * Set to true in the only constructor, so isLoadable returns true unless a subclass overrides
     * it.
     */
    private final boolean loadable;

    private final void setSource(Promise<? extends T, ? extends Exception> source) {
        // A previous source of type CancelablePromise is cancelled with SilentException. ErrorCallback drops
        // that exception, so a replaced load posts nothing.
        Promise<? extends T, ? extends Exception> previous = this.pendingSource;
        CancelablePromise cancelable = previous instanceof CancelablePromise ? (CancelablePromise) previous : null;
        if (cancelable != null) {
            cancelable.cancel(new SilentException());
        }
        this.pendingSource = source;
    }

    protected abstract T compute() throws Exception;

    // When true, a failed load is not reported while data is already present.
    public boolean isLoadable() {
        return this.loadable;
    }

    public final void load() {
        WeakValueHolder weakThis = WeakDelegates.of(this);
        Promise deferred = KovenantApi.task(new ComputeReference(this));
        KovenantUiApi.successUi(deferred, new DataCallback(weakThis, properties[0]));
        KovenantUiApi.failUi(deferred, new ErrorCallback(weakThis, properties[0]));
        // onSourceReady runs before setSource. While it runs, pendingSource still points at the
        // previous load, which is not yet cancelled.
        onSourceReady(deferred);
        Unit unit = Unit.INSTANCE;
        setSource(deferred);
    }

    protected void onSourceReady(Promise<? extends T, ? extends Exception> deferred) {
    }

    /**
     * With autoLoad, load is called here, before any subclass constructor body runs.
     */
    public ReactiveLiveData(boolean autoLoad) {
        this.loadable = true;
        if (autoLoad) {
            load();
        }
    }

    final class ComputeReference extends kotlin.jvm.internal.Lambda<T> implements kotlin.jvm.functions.Function0<T> {
        private final Object receiver;


        ComputeReference(ReactiveLiveData receiver) {
            super(0);
            this.receiver = receiver;
        }

        @Override
        public final T invoke() {
            try {
                return (T) ((ReactiveLiveData) this.receiver).compute();
            } catch (Throwable thrown) {
                // rethrow always throws. The throw keyword only satisfies Java's rule that invoke
                // must return or throw.
                throw rethrow(thrown);
            }
        }

        // Passes checked exceptions through unchanged so the task reports them as failures.
        private <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
            // The cast to E is erased at run time, so any Throwable is thrown as is, with no
            // ClassCastException.
            throw (E) thrown;
        }
    }

    static {
        // Builds the metadata object for the local delegated property weakThis, stored in
        // properties[0].
        PropertyReference0Impl propertyReference = new PropertyReference0Impl(ReactiveLiveData.class, "weakThis", "<v#0>", 0);
        KProperty[] references = new KProperty[1];
        references[0] = propertyReference;
        Reflection.property0(propertyReference);
        properties = references;
    }
}
