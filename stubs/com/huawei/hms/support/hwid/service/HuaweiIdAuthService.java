/*
 * Stand-in for Huawei HMS account sign-in (no registry serves HMS here): the members the app calls. There is no
 * HMS Core here: the sign-in intent leads nowhere and its result always fails with ApiException (cancelled).
 */
package com.huawei.hms.support.hwid.service;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;

public class HuaweiIdAuthService {
    private final Context context;

    /**
     * params is ignored here, where HMS uses it for the scopes requested.
     */
    public HuaweiIdAuthService(Context context, HuaweiIdAuthParams params) {
        this.context = context;
    }

    /** An intent no activity answers here; starting it for a result comes back cancelled. */
    public Intent getSignInIntent() {
        return new Intent("com.huawei.hms.account.signIn").setPackage("com.huawei.hwid");
    }
}
