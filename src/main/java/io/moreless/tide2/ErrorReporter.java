/*
 * Failure callback attached by fetchOwnedPurchases to its Kovenant task. If the task throws, the
 * exception is passed to the Deferred that the IAP callback would otherwise settle, so the derived
 * purchase-list promise fails too.
 */
package io.moreless.tide2;

import io.moreless.tide2.util.PromiseTimeouts;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

final class ErrorReporter extends Lambda implements kotlin.jvm.functions.Function1 {
    final nl.komponents.kovenant.Deferred completer;

    ErrorReporter(nl.komponents.kovenant.Deferred completer) {
        super(1);
        this.completer = completer;
    }

    @Override
    public Object invoke(Object obj) {
        report((Exception) obj);
        return Unit.INSTANCE;
    }

    public final void report(Exception exception) {
        PromiseTimeouts.failIfPending(this.completer, exception);
    }
}
