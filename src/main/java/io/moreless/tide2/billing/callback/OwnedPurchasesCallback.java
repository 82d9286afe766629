/*
 * Receives the outcome of an owned-purchases query: the result on success, or the error that
 * stopped it.
 */
package io.moreless.tide2.billing.callback;

import com.huawei.hms.iap.entity.OwnedPurchasesResult;

public interface OwnedPurchasesCallback {
        public void onSuccess(OwnedPurchasesResult result);
        public void onFailure(Exception error);
}
