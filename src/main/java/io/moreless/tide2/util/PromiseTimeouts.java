package io.moreless.tide2.util;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public final class PromiseTimeouts {
    /**
     * Index 0 describes the weakPromise local passed to the weak delegate's getValue.
     */
    static final lIlI.lIIIll.lIII_2[] delegatedProperties;

    static {
        lIlI.lIIIll.lIII_2[] properties = new lIlI.lIIIll.lIII_2[1];
        lIlI.lllll.ll.lIlII weakPromiseProperty = new lIlI.lllll.ll.lIlII(PromiseTimeouts.class, "weakPromise", "<v#0>", 1);
        lIlI.lllll.ll.lllII.lIl(weakPromiseProperty);
        properties[0] = weakPromiseProperty;
        delegatedProperties = properties;
    }

    /** Fails the promise if it is not done by the deadline. */
    public static final <V> lIll.I.I.lIIllI<V, Exception> failAfterDeadline(lIll.I.I.lIIllI<? extends V, ? extends Exception> promise,
            long timeout, TimeUnit unit) {
        // A zero or negative timeout sets no deadline and returns the promise unchanged.
        if (timeout <= 0L) {
            return (lIll.I.I.lIIllI<V, Exception>) promise;
        }
        // Held weakly so the pending timer task does not keep an abandoned promise alive; once
        // collected, the task does nothing.
        WeakDelegate weakPromise = WeakReferences.weak(promise);
        lIlI.lIIIll.lIII_2 property = delegatedProperties[0];
        // One shared Timer runs its tasks one by one on a single thread, so a slow task delays
        // later deadlines.
        Timer timer = DeadlineTimer.TIMER;
        long delayMillis = unit.toMillis(timeout);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                lIll.I.I.lIIllI current = (lIll.I.I.lIIllI) weakPromise.getValue(null, property);
                // Only a promise still pending is failed with DeadlineException; the warning logs
                // when that attempt is refused.
                if (current != null && !current.isDone() && !lIll.I.I.llIII.l.I(current, new DeadlineException())) {
                    Log.w("Tide", "Unable to stop trigger deadline for " + current + ". Is it not cancellable?");
                }
            }
        }, delayMillis);
        // The same promise is returned; callers see the deadline as its failure.
        return (lIll.I.I.lIIllI<V, Exception>) promise;
    }

    public static final <V, E extends Exception> lIll.I.I.lIIllI<V, E> reportErrors(lIll.I.I.lIIllI<? extends V, ? extends E> promise) {
        // Failures go to ErrorReporter; the promise itself is returned so calls can chain.
        promise.fail(ErrorReporter.INSTANCE);
        return (lIll.I.I.lIIllI<V, E>) (lIll.I.I.lIIllI) promise;
    }

    /** Sets the value, returning false if it is out of bounds. */
    public static final boolean trySetProgress(lIll.I.l.llII_2 value, double progress) {
        // Only the out-of-bounds exception is caught; any other exception propagates.
        try {
            value.lII(progress);
            return true;
        } catch (lIll.I.l.lll_2 e) {
            return false;
        }
    }

    /** Cancel the deferred if not done. */
    public static final <E> boolean cancelIfPending(lIll.I.I.llIl_2<lIlI.lIllI, E> deferred) {
        // Returns false and does nothing when the deferred is already settled.
        if (deferred.I().isDone()) {
            return false;
        }
        lIll.I.I.llIIl.lI(deferred);
        return true;
    }

    /** Fulfill the deferred if not done. */
    public static final <V, E> boolean completeIfPending(lIll.I.I.llIl_2<V, E> deferred, V value) {
        if (deferred.I().isDone()) {
            return false;
        }
        deferred.lI(value);
        return true;
    }

    /** Fail the deferred if not done. */
    public static final <V, E> boolean failIfPending(lIll.I.I.llIl_2<V, E> deferred, E value) {
        if (deferred.I().isDone()) {
            return false;
        }
        deferred.ll(value);
        return true;
    }
}
