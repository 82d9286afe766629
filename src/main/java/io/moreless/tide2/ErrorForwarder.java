package io.moreless.tide2;

import io.moreless.tide2.util.PromiseTimeouts;

import lIlI.lIllI;
import lIlI.lllll.ll.llIl_2;

/**
 * Fails the completer with the exception as is; a completer already settled is left alone.
 */
final class ErrorForwarder extends llIl_2 implements lIlI.lllll.lI.lIll_2 {
    final lIll.I.I.llIl_2 completer;

    ErrorForwarder(lIll.I.I.llIl_2 completer) {
        super(1);
        this.completer = completer;
    }

    @Override
    public Object invoke(Object obj) {
        forward((Exception) obj);
        return lIllI.I;
    }

    public final void forward(Exception exception) {
        PromiseTimeouts.failIfPending(this.completer, exception);
    }
}
