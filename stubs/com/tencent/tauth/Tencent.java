// Stand-in for the QQ open SDK's entry class (com.tencent.tauth.Tencent), which no registry serves.
// Sign-in and share through the QQ app: here no QQ app is present, so no session is ever opened
// (isSessionValid stays false until a login would set one, logout clears it) and a share reports
// an error to its listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class Tencent {

    private static final Map<String, Tencent> instances = new HashMap<>();

    private final String appId;
    private String accessToken;
    private String openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent instance = instances.get(appId);
        if (instance == null) {
            instance = new Tencent(appId);
            instances.put(appId, instance);
        }
        return instance;
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        return createInstance(appId, context);
    }

    public String getAppId() {
        return appId;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null;
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-6, "QQ is not installed", null));
        }
    }
}
