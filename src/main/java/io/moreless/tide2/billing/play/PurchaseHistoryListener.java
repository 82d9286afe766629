package io.moreless.tide2.billing.play;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;

import io.moreless.tide2.util.PromiseTimeouts;

import java.util.List;

import lIll.I.I.llIl_2;

/**
 * Settles a purchase history request from the client's asynchronous answer.
 */
final class PurchaseHistoryListener implements PurchaseHistoryResponseListener {
    final llIl_2 completer;

    @Override
    public final void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
            if (responseCode == 0) {
                // The list is passed on as returned, so on success it may be null, unlike
                // SkuDetailsListener.
                PromiseTimeouts.completeIfPending(completer, purchasesList);
            } else {
                PromiseTimeouts.failIfPending(completer, new PlayBillingManager.BillingException(responseCode, false));
            }

        }

    PurchaseHistoryListener(llIl_2 completer) {
        this.completer = completer;
    }
}
