package io.moreless.tide2.billing.play;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.List;

import lIlI.lIllI;
import lIlI.lllll.lI.llll_2;
import lIlI.lllll.ll.llIl_2;

/**
 * Queries SKU details with the caller's params; the answer arrives in SkuDetailsListener.
 */
final class QuerySkuDetailsAction extends llIl_2 implements llll_2 {
    final SkuDetailsParams params;

    public final void run(BillingClient client, lIll.I.I.llIl_2<List<SkuDetails>, PlayBillingManager.BillingException> completer) {
            // The listener holds the completer, so the result finishes only when the client calls
            // back, not when this returns.
            client.querySkuDetailsAsync(this.params, new SkuDetailsListener(completer));
        }

    @Override
    public Object invoke(Object client, Object completer) {
        run((BillingClient) client, (lIll.I.I.llIl_2) completer);
        return lIllI.I;
    }

    QuerySkuDetailsAction(SkuDetailsParams params) {
            super(2);
            this.params = params;
        }
}
