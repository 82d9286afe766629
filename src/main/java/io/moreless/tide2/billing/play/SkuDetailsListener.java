/*
 * Settles a SKU details request's deferred from the client reply: code 0 resolves it with the
 * details list, and any other code rejects it with a BillingException marked as a request failure.
 */
package io.moreless.tide2.billing.play;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import io.moreless.tide2.util.PromiseTimeouts;

import java.util.List;

import kotlin.collections.CollectionsKt;

import nl.komponents.kovenant.Deferred;

final class SkuDetailsListener implements SkuDetailsResponseListener {
    final Deferred completer;

    @Override
    public final void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetails) {
            if (responseCode == 0) {
                // A null list on success becomes an empty list, so a successful promise never
                // carries null.
                Object value = skuDetails != null ? skuDetails : CollectionsKt.emptyList();

                PromiseTimeouts.completeIfPending(completer, value);
            } else {
                PromiseTimeouts.failIfPending(completer, new PlayBillingManager.BillingException(responseCode, false));
            }
        }

    SkuDetailsListener(Deferred completer) {
        this.completer = completer;
    }
}
