/*
 * Body of the Kovenant task started by fetchOwnedPurchases. It asks
 * IapHelper.obtainOwnedPurchaseRecord for the records of one price type and settles the shared
 * Deferred from the callback. Failures first go through
 * HuaweiInitializer.Companion.toPaymentException. A successful result is passed on unchanged, even
 * when null, and PurchaseListExtractor later turns null into an empty list.
 */
package io.moreless.tide2;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;

import io.moreless.tide2.billing.callback.OwnedPurchasesCallback;
import io.moreless.tide2.download.IapHelper;
import io.moreless.tide2.util.PromiseTimeouts;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

final class QueryOwnedPurchasesTask extends Lambda implements kotlin.jvm.functions.Function0 {
    final IapClient client;
    final nl.komponents.kovenant.Deferred completer;
    final int type;

    QueryOwnedPurchasesTask(IapClient iapClient, int type, nl.komponents.kovenant.Deferred completer) {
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
     * The task itself returns Unit. The outcome of the promise comes only from the callback, so
     * the Deferred stays pending until IapHelper calls back or ErrorReporter fails it.
     */
    public final void runQuery() {
        IapHelper.obtainOwnedPurchaseRecord(this.client, this.type, null, new OwnedPurchasesCallback() {
            @Override
            public void onFailure(Exception exception) {
                PromiseTimeouts.failIfPending(QueryOwnedPurchasesTask.this.completer, HuaweiInitializer.Companion.toPaymentException(exception));
            }

            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                PromiseTimeouts.completeIfPending(QueryOwnedPurchasesTask.this.completer, result);
            }
        });
    }
}
