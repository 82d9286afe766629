/*
 * Body of the Kovenant task started by queryOwnedPurchases. It requests the owned purchases of one
 * price type through IapHelper.obtainOwnedPurchases and settles the shared Deferred from the
 * callback. Errors pass through HuaweiInitializer.Companion.toPaymentException first. A successful
 * result, possibly null, goes unchanged to OwnedPurchasesMapper, which answers null with an empty
 * list.
 */
package io.moreless.tide2;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;

import io.moreless.tide2.billing.callback.OwnedPurchasesCallback;
import io.moreless.tide2.download.IapHelper;
import io.moreless.tide2.util.PromiseTimeouts;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

final class QueryPurchasesTask extends Lambda implements kotlin.jvm.functions.Function0 {
    final IapClient client;
    final nl.komponents.kovenant.Deferred completer;
    final int type;

    QueryPurchasesTask(IapClient iapClient, int type, nl.komponents.kovenant.Deferred completer) {
        super(0);
        this.client = iapClient;
        this.type = type;
        this.completer = completer;
    }

    @Override
    public Object invoke() {
        runQuery();
        return Unit.INSTANCE;
    }

    /**
     * Returns once the request is handed to IapHelper. The Deferred is settled only by the
     * callback, or by ErrorForwarder if this method throws.
     */
    public final void runQuery() {
        IapHelper.obtainOwnedPurchases(this.client, this.type, new OwnedPurchasesCallback() {
            @Override
            public void onFailure(Exception exception) {
                PromiseTimeouts.failIfPending(QueryPurchasesTask.this.completer, HuaweiInitializer.Companion.toPaymentException(exception));
            }

            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                PromiseTimeouts.completeIfPending(QueryPurchasesTask.this.completer, result);
            }
        });
    }
}
