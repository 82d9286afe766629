/*
 * Stand-in for Huawei HMS account sign-in (no registry serves HMS here): the members the app calls. There is no
 * HMS Core here: the sign-in intent leads nowhere and its result always fails with ApiException (cancelled).
 */
package com.huawei.hms.support.hwid.request;

public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM = new HuaweiIdAuthParams(false, false);

    private final boolean idToken;
    private final boolean accessToken;

    HuaweiIdAuthParams(boolean idToken, boolean accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }

    public boolean isIdTokenRequested() {
        return idToken;
    }

    public boolean isAccessTokenRequested() {
        return accessToken;
    }
}
