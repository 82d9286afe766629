/*
 * Kovenant promise helpers. failAfterDeadline schedules a task on the shared DeadlineTimer that
 * cancels the promise with a DeadlineException if it is still pending when the delay ends. The
 * task reaches the promise through the holder returned by WeakDelegates.weak, read with the
 * property reference in delegatedProperties. reportErrors attaches ErrorReporter as a fail
 * callback. The remaining helpers act on a deferred or a progress control only when allowed, and
 * return whether they acted.
 */
package io.moreless.tide2.util;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public final class PromiseTimeouts {
    /**
     * Single reference used when the timer task reads the weak promise holder.
     */
    static final kotlin.reflect.KProperty[] delegatedProperties;

    static {
        kotlin.reflect.KProperty[] properties = new kotlin.reflect.KProperty[1];
        kotlin.jvm.internal.PropertyReference0Impl weakPromiseProperty = new kotlin.jvm.internal.PropertyReference0Impl(PromiseTimeouts.class, "weakPromise", "<v#0>", 1);
        kotlin.jvm.internal.Reflection.property0(weakPromiseProperty);
        properties[0] = weakPromiseProperty;
        delegatedProperties = properties;
    }

    /** Fails the promise if it is not done by the deadline. */
    public static final <V> nl.komponents.kovenant.Promise<V, Exception> failAfterDeadline(nl.komponents.kovenant.Promise<? extends V, ? extends Exception> promise,
            long timeout, TimeUnit unit) {
        // A zero or negative timeout schedules nothing and returns the promise unchanged.
        if (timeout <= 0L) {
            return (nl.komponents.kovenant.Promise<V, Exception>) promise;
        }
        WeakValueHolder weakPromise = WeakDelegates.weak(promise);
        kotlin.reflect.KProperty property = delegatedProperties[0];
        Timer timer = DeadlineTimer.TIMER;
        // For example, 30 SECONDS becomes a 30000 ms delay.
        long delayMillis = unit.toMillis(timeout);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                nl.komponents.kovenant.Promise current = (nl.komponents.kovenant.Promise) weakPromise.getValue(null, property);
                // Cancel is attempted only if the holder still yields a pending promise; a warning
                // is logged only when cancel returns false.
                if (current != null && !current.isDone() && !nl.komponents.kovenant.Kovenant.INSTANCE.cancel(current, new DeadlineException())) {
                    Log.w("Tide", "Unable to stop trigger deadline for " + current + ". Is it not cancellable?");
                }
            }
        }, delayMillis);
        // The same promise object is returned; a successful cancel passes DeadlineException as the
        // reason.
        return (nl.komponents.kovenant.Promise<V, Exception>) promise;
    }

    public static final <V, E extends Exception> nl.komponents.kovenant.Promise<V, E> reportErrors(nl.komponents.kovenant.Promise<? extends V, ? extends E> promise) {
        // Every failure is sent to analytics; the original promise is returned so calls can chain.
        promise.fail(ErrorReporter.INSTANCE);
        return (nl.komponents.kovenant.Promise<V, E>) (nl.komponents.kovenant.Promise) promise;
    }

    /** Sets the value, returning false if it is out of bounds. */
    public static final boolean trySetProgress(nl.komponents.progress.SingleProgressControl value, double progress) {
        try {
            value.setValue(progress);
            return true;
        } catch (nl.komponents.progress.OutOfRangeException e) {
            return false;
        }
    }

    /** Cancel the deferred if not done. */
    public static final <E> boolean cancelIfPending(nl.komponents.kovenant.Deferred<kotlin.Unit, E> deferred) {
        if (deferred.getPromise().isDone()) {
            return false;
        }
        // A pending deferred is resolved with Unit here rather than rejected, and true tells the
        // caller it acted.
        nl.komponents.kovenant.KovenantApi.resolve(deferred);
        return true;
    }

    /** Fulfill the deferred if not done. */
    public static final <V, E> boolean completeIfPending(nl.komponents.kovenant.Deferred<V, E> deferred, V value) {
        if (deferred.getPromise().isDone()) {
            return false;
        }
        deferred.resolve(value);
        return true;
    }

    /** Fail the deferred if not done. */
    public static final <V, E> boolean failIfPending(nl.komponents.kovenant.Deferred<V, E> deferred, E value) {
        if (deferred.getPromise().isDone()) {
            return false;
        }
        deferred.reject(value);
        return true;
    }
}
