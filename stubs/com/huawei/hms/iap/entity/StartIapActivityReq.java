/*
 * Stand-in for Huawei HMS In-App Purchases (no registry serves HMS here): the members the app and its IapHelper
 * call. Nothing is ever paid: product and owned-purchase queries answer empty, a purchase intent fails with
 * IapApiException (HMS Core not available).
 */
package com.huawei.hms.iap.entity;

public class StartIapActivityReq {
    public static final int TYPE_SUBSCRIBE_MANAGER_ACTIVITY = 2;
    public static final int TYPE_SUBSCRIBE_EDIT_ACTIVITY = 3;

    private int type;
    private String subscribeProductId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSubscribeProductId(String subscribeProductId) {
        this.subscribeProductId = subscribeProductId;
    }
}
