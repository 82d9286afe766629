/*
 * Stand-in for Huawei HMS game/app services (no registry serves HMS here).
 */
package com.huawei.hms.jos;

import android.app.Activity;

public final class JosApps {
    private JosApps() {
    }

    public static JosAppsClient getJosAppsClient(Activity activity, Object options) {
        return new JosAppsClient();
    }

    public static final class JosAppsClient {
        JosAppsClient() {
        }
    }
}
