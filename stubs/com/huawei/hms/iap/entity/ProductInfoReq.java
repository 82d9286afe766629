/*
 * Stand-in for Huawei HMS In-App Purchases (no registry serves HMS here): the members the app and its IapHelper
 * call. Nothing is ever paid: product and owned-purchase queries answer empty, a purchase intent fails with
 * IapApiException (HMS Core not available).
 */
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoReq {
    private int priceType;
    private List<String> productIds;

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public List<String> getProductIds() {
        return productIds;
    }

    public void setProductIds(List<String> productIds) {
        this.productIds = productIds;
    }
}
