/*
 * Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves. It holds the app id
 * and talks to no QQ client: a share request reports an error to its listener, the way the SDK does
 * when QQ cannot take the request.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    public static final int ERROR_UNAVAILABLE = -6;

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public static synchronized Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId, context);
    }

    public String getAppId() {
        return appId;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_UNAVAILABLE, "QQ is not available", "stand-in for app " + appId));
        }
    }

    /** No QQ login happens through the stand-in, so there is never a session. */
    public boolean isSessionValid() {
        return false;
    }

    public void logout(Context context) {
    }
}
