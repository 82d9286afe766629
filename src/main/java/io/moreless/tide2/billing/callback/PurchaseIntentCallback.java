/*
 * Receives the outcome of a purchase intent request: the result on success, or the error that
 * stopped it.
 */
package io.moreless.tide2.billing.callback;

import com.huawei.hms.iap.entity.PurchaseIntentResult;

public interface PurchaseIntentCallback {
    public void onSuccess(PurchaseIntentResult result);
    public void onFailure(Exception error);

}
