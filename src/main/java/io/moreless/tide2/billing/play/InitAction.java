package io.moreless.tide2.billing.play;

import com.android.billingclient.api.BillingClient;

import io.moreless.tide2.util.PromiseTimeouts;

import lIlI.lIllI;
import lIlI.lllll.lI.llll_2;
import lIlI.lllll.ll.llIl_2;

/**
 * Does no billing work; the constructor uses it to trigger connection and it cancels its own
 * result when run.
 */
final class InitAction extends llIl_2 implements llll_2 {
    public static final InitAction INSTANCE = new InitAction();

    public final void run(BillingClient client, lIll.I.I.llIl_2<lIllI, PlayBillingManager.BillingException> completer) {
            // Cancelled, not completed, because this internal request has no value for anyone to
            // await.
            PromiseTimeouts.cancelIfPending(completer);
        }

    @Override
    public Object invoke(Object client, Object completer) {
        run((BillingClient) client, (lIll.I.I.llIl_2) completer);
        return lIllI.I;
    }

    InitAction() {
            super(2);
        }
}
