package io.moreless.tide2;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;

import io.moreless.tide2.iap.huawei.IapCallbacks;
import io.moreless.tide2.download.IapHelper;
import io.moreless.tide2.util.PromiseTimeouts;

import lIlI.lIllI;
import lIlI.lllll.ll.llIl_2;

/**
 * Queries the purchase record for one type, with no continuation token, settling the completer
 * once from the callback.
 */
final class QueryOwnedPurchasesTask extends llIl_2 implements lIlI.lllll.lI.I {
    final IapClient client;
    final lIll.I.I.llIl_2 completer;
    final int type;

    QueryOwnedPurchasesTask(IapClient iapClient, int type, lIll.I.I.llIl_2 completer) {
        super(0);
        this.client = iapClient;
        this.type = type;
        this.completer = completer;
    }

    @Override
    public Object invoke() {
        runQuery();
        return lIllI.I;
    }

    public final void runQuery() {
        // The null token asks for the first page only; later pages are not fetched.
        IapHelper.obtainOwnedPurchaseRecord(this.client, this.type, null, new IapCallbacks.OwnedPurchasesCallback() {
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
