/*
 * Stand-in for the Huawei system ServiceManagerEx (present only on Huawei ROMs; no registry serves
 * it). No system service is found here, so callers take their "service absent" path.
 */
package com.huawei.android.os;

import android.os.IBinder;

public final class ServiceManagerEx {
    private ServiceManagerEx() {
    }

    public static IBinder getService(String name) {
        return null;
    }
}
