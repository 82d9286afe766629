/*
 * Stand-in for Huawei HMS account sign-in (no registry serves HMS here): the members the app calls. There is no
 * HMS Core here: the sign-in intent leads nowhere and its result always fails with ApiException (cancelled).
 */
package com.huawei.hms.support.hwid.request;

public class HuaweiIdAuthParamsHelper {
    private boolean idToken;
    private boolean accessToken;

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
        this.idToken = params.isIdTokenRequested();
        this.accessToken = params.isAccessTokenRequested();
    }

    public HuaweiIdAuthParamsHelper setIdToken() {
        idToken = true;
        return this;
    }

    public HuaweiIdAuthParamsHelper setAccessToken() {
        accessToken = true;
        return this;
    }

    public HuaweiIdAuthParams createParams() {
        return new HuaweiIdAuthParams(idToken, accessToken);
    }
}
