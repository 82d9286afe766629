/*
 * Settles a purchase-history request's deferred: code 0 resolves it with the returned list passed
 * on unchanged, with no null check, and any other code rejects it with a BillingException marked
 * as a request failure.
 */
package io.moreless.tide2.billing.play;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;

import io.moreless.tide2.util.PromiseTimeouts;

import java.util.List;

import nl.komponents.kovenant.Deferred;

final class PurchaseHistoryListener implements PurchaseHistoryResponseListener {
    final Deferred completer;

    @Override
    public final void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
            if (responseCode == 0) {
                PromiseTimeouts.completeIfPending(completer, purchasesList);
            } else {
                PromiseTimeouts.failIfPending(completer, new PlayBillingManager.BillingException(responseCode, false));
            }

        }

    PurchaseHistoryListener(Deferred completer) {
        this.completer = completer;
    }
}
