/*
 * Failure callback attached by queryOwnedPurchases to its Kovenant task. If the task throws, the
 * exception goes into the task's Deferred, so the promise mapped from that Deferred fails instead
 * of waiting on a callback.
 */
package io.moreless.tide2;

import io.moreless.tide2.util.PromiseTimeouts;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

final class ErrorForwarder extends Lambda implements kotlin.jvm.functions.Function1 {
    final nl.komponents.kovenant.Deferred completer;

    ErrorForwarder(nl.komponents.kovenant.Deferred completer) {
        super(1);
        this.completer = completer;
    }

    @Override
    public Object invoke(Object obj) {
        forward((Exception) obj);
        return Unit.INSTANCE;
    }

    public final void forward(Exception exception) {
        PromiseTimeouts.failIfPending(this.completer, exception);
    }
}
