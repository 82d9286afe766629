/*
 * Settles a consume request's deferred from the billing reply. Code 0 resolves it with the
 * consumed purchase token, and any other code rejects it with a BillingException marked as a
 * request failure rather than a connection failure.
 */
package io.moreless.tide2.billing.play;

import com.android.billingclient.api.ConsumeResponseListener;

import io.moreless.tide2.util.PromiseTimeouts;

import nl.komponents.kovenant.Deferred;

final class ConsumeListener implements ConsumeResponseListener {
    final Deferred completer;

    @Override
    public final void onConsumeResponse(int responseCode, String purchaseToken) {
            if (responseCode == 0) {
                PromiseTimeouts.completeIfPending(this.completer, purchaseToken);
            } else {
                PromiseTimeouts.failIfPending(this.completer, new PlayBillingManager.BillingException(responseCode, false));
            }
        }

    ConsumeListener(Deferred completer) {
        this.completer = completer;
    }
}
