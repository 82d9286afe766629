/*
 * Asks the billing client for details of the products described by params, and lets
 * SkuDetailsListener settle the deferred when the async reply arrives; execute2 calls the untyped
 * invoke.
 */
package io.moreless.tide2.billing.play;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class QuerySkuDetailsAction extends Lambda implements Function2 {
    final SkuDetailsParams params;

    public final void run(BillingClient client, nl.komponents.kovenant.Deferred<List<SkuDetails>, PlayBillingManager.BillingException> completer) {
            // The reply arrives on the listener, so run returns before the deferred is settled.
            client.querySkuDetailsAsync(this.params, new SkuDetailsListener(completer));
        }

    @Override
    public Object invoke(Object client, Object completer) {
        run((BillingClient) client, (nl.komponents.kovenant.Deferred) completer);
        return Unit.INSTANCE;
    }

    QuerySkuDetailsAction(SkuDetailsParams params) {
            super(2);
            this.params = params;
        }
}
