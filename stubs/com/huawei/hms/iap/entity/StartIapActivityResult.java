/*
 * Stand-in for Huawei HMS In-App Purchases (no registry serves HMS here): the members the app and its IapHelper
 * call. Nothing is ever paid: product and owned-purchase queries answer empty, a purchase intent fails with
 * IapApiException (HMS Core not available).
 */
package com.huawei.hms.iap.entity;

import android.app.Activity;

public class StartIapActivityResult {
    public void startActivity(Activity activity) {
        // Always throws here, where HMS opens its screen.
        throw new IllegalStateException("HMS Core is not available");
    }
}
