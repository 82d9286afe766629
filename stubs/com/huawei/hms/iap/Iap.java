/*
 * Stand-in for Huawei HMS In-App Purchases (no registry serves HMS here): the members the app and its IapHelper
 * call. Nothing is ever paid: product and owned-purchase queries answer empty, a purchase intent fails with
 * IapApiException (HMS Core not available).
 */
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Context;

public final class Iap {
    private Iap() {
    }

    public static IapClient getIapClient(Context context) {
        return new StandInIapClient();
    }

    public static IapClient getIapClient(Activity activity) {
        return new StandInIapClient();
    }
}
