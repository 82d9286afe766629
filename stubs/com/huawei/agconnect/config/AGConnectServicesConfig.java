/*
 * Stand-in for the Huawei AppGallery Connect config (no registry serves HMS here): the values of
 * agconnect-services.json, which this build does not ship, so every key reads as null.
 */
package com.huawei.agconnect.config;

import android.content.Context;

public final class AGConnectServicesConfig {
    private AGConnectServicesConfig() {
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig();
    }

    public String getString(String path) {
        return null;
    }
}
