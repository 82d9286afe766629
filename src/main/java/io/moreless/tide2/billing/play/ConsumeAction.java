/*
 * Consumes one purchase token through the billing client and hands the reply to a ConsumeListener,
 * which settles the given deferred.
 */
package io.moreless.tide2.billing.play;

import com.android.billingclient.api.BillingClient;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class ConsumeAction extends Lambda implements Function2 {
    final String purchaseToken;

    public final void run(BillingClient client, nl.komponents.kovenant.Deferred<String, PlayBillingManager.BillingException> completer) {
            client.consumeAsync(this.purchaseToken, new ConsumeListener(completer));
        }

    @Override
    public Object invoke(Object client, Object completer) {
        // execute2 runs queued actions through this untyped invoke, so the casts must match the
        // client and deferred it passes.
        run((BillingClient) client, (nl.komponents.kovenant.Deferred) completer);
        return Unit.INSTANCE;
    }

    ConsumeAction(String purchaseToken) {
            // Arity 2 matches the two arguments that invoke takes.
            super(2);
            this.purchaseToken = purchaseToken;
        }
}
