package io.moreless.tide2.billing.play;

import com.android.billingclient.api.BillingClient;

import lIlI.lIllI;
import lIlI.lllll.lI.llll_2;
import lIlI.lllll.ll.llIl_2;

/**
 * Consumes one purchase by its token, with the answer handled asynchronously by ConsumeListener.
 */
final class ConsumeAction extends llIl_2 implements llll_2 {
    final String purchaseToken;

    public final void run(BillingClient client, lIll.I.I.llIl_2<String, PlayBillingManager.BillingException> completer) {
            client.consumeAsync(this.purchaseToken, new ConsumeListener(completer));
        }

    @Override
    public Object invoke(Object client, Object completer) {
        run((BillingClient) client, (lIll.I.I.llIl_2) completer);
        return lIllI.I;
    }

    ConsumeAction(String purchaseToken) {
            super(2);
            this.purchaseToken = purchaseToken;
        }
}
