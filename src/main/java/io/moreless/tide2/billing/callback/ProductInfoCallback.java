/*
 * Receives the outcome of a product information query: the result on success, or the error that
 * stopped it.
 */
package io.moreless.tide2.billing.callback;

import com.huawei.hms.iap.entity.ProductInfoResult;

public interface ProductInfoCallback {
    public void onSuccess(ProductInfoResult result);
    public void onFailure(Exception result);
}
