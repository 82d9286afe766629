/*
 * Acts as an empty first request that the manager queues during construction, so a connection
 * attempt starts at once. When it runs on a connected client it cancels its deferred, if still
 * pending, instead of resolving it.
 */
package io.moreless.tide2.billing.play;

import com.android.billingclient.api.BillingClient;

import io.moreless.tide2.util.PromiseTimeouts;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class InitAction extends Lambda implements Function2 {
    /**
     * Shared instance, since the action holds no state.
     */
    public static final InitAction INSTANCE = new InitAction();

    public final void run(BillingClient client, nl.komponents.kovenant.Deferred<Unit, PlayBillingManager.BillingException> completer) {
            PromiseTimeouts.cancelIfPending(completer);
        }

    @Override
    public Object invoke(Object client, Object completer) {
        run((BillingClient) client, (nl.komponents.kovenant.Deferred) completer);
        return Unit.INSTANCE;
    }

    InitAction() {
            super(2);
        }
}
