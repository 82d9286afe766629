/*
 * Stand-in for Huawei HMS instance ids (no registry serves HMS here): there is no push channel, so
 * no token is handed out.
 */
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public final class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    /** The push token for the app id and scope; null without a push channel. */
    public String getToken(String appId, String scope) throws ApiException {
        return null;
    }
}
