/*
 * Stand-in for Huawei HMS account sign-in (no registry serves HMS here): the members the app calls. There is no
 * HMS Core here: the sign-in intent leads nowhere and its result always fails with ApiException (cancelled).
 */
package com.huawei.hms.support.hwid.result;

public class AuthHuaweiId {
    private final String displayName;
    private final String idToken;

    public AuthHuaweiId(String displayName, String idToken) {
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }
}
