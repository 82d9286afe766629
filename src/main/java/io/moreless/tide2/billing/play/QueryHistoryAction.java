package io.moreless.tide2.billing.play;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.List;

import lIlI.lIllI;
import lIlI.lllll.lI.llll_2;
import lIlI.lllll.ll.llIl_2;

/**
 * Queries purchase history for subscriptions only; in-app purchases are not included.
 */
final class QueryHistoryAction extends llIl_2 implements llll_2 {
    public static final QueryHistoryAction INSTANCE = new QueryHistoryAction();

    public final void run(BillingClient client, lIll.I.I.llIl_2<List<Purchase>, PlayBillingManager.BillingException> completer) {
            // "subs" is the Play Billing SKU type string for subscriptions.
            client.queryPurchaseHistoryAsync("subs", new PurchaseHistoryListener(completer));
        }

    @Override
    public Object invoke(Object client, Object completer) {
        run((BillingClient) client, (lIll.I.I.llIl_2) completer);
        return lIllI.I;
    }

    QueryHistoryAction() {
            super(2);
        }
}
