package io.moreless.tide2;

import io.moreless.tide2.util.PromiseTimeouts;

import lIlI.lIllI;
import lIlI.lllll.ll.llIl_2;

/**
 * Fails the completer with the exception as given, ignored once the completer has already settled.
 */
final class ErrorReporter extends llIl_2 implements lIlI.lllll.lI.lIll_2 {
    final lIll.I.I.llIl_2 completer;

    ErrorReporter(lIll.I.I.llIl_2 completer) {
        super(1);
        this.completer = completer;
    }

    @Override
    public Object invoke(Object obj) {
        report((Exception) obj);
        return lIllI.I;
    }

    public final void report(Exception exception) {
        PromiseTimeouts.failIfPending(this.completer, exception);
    }
}
