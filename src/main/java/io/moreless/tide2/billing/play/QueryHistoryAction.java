/*
 * Asks the billing client for purchase history of the subscription type and lets
 * PurchaseHistoryListener settle the deferred when the async reply arrives.
 */
package io.moreless.tide2.billing.play;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class QueryHistoryAction extends Lambda implements Function2 {
    public static final QueryHistoryAction INSTANCE = new QueryHistoryAction();

    public final void run(BillingClient client, nl.komponents.kovenant.Deferred<List<Purchase>, PlayBillingManager.BillingException> completer) {
            // "subs" limits the query to subscriptions, so history for one-time products is not
            // requested here.
            client.queryPurchaseHistoryAsync("subs", new PurchaseHistoryListener(completer));
        }

    @Override
    public Object invoke(Object client, Object completer) {
        run((BillingClient) client, (nl.komponents.kovenant.Deferred) completer);
        return Unit.INSTANCE;
    }

    QueryHistoryAction() {
            super(2);
        }
}
