/*
 * Opens the purchase screen for the given activity and parameters. A code of 0 cancels the
 * deferred instead of resolving it, because the purchase result comes later through the manager's
 * purchase listeners. Any other code rejects the deferred with a BillingException.
 */
package io.moreless.tide2.billing.play;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;

import io.moreless.tide2.util.PromiseTimeouts;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class LaunchFlowAction extends Lambda implements Function2 {
    final Activity activity;
    final BillingFlowParams params;

    public final void run(BillingClient client, nl.komponents.kovenant.Deferred<Unit, PlayBillingManager.BillingException> completer) {
            // launchBillingFlow returns its response code synchronously, and 0 means the flow
            // started.
            int responseCode = client.launchBillingFlow(this.activity, this.params);
            if (responseCode == 0) {
                PromiseTimeouts.cancelIfPending(completer);
            } else {
                // connection=false marks this as a failed request, not a failed setup.
                PromiseTimeouts.failIfPending(completer, new PlayBillingManager.BillingException(responseCode, false));
            }
        }

    @Override
    public Object invoke(Object client, Object completer) {
        run((BillingClient) client, (nl.komponents.kovenant.Deferred) completer);
        return Unit.INSTANCE;
    }

    LaunchFlowAction(Activity activity, BillingFlowParams params) {
            super(2);
            this.activity = activity;
            this.params = params;
        }
}
