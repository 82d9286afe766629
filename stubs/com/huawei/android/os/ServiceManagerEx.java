/*
 * Stand-in for the Huawei system ServiceManagerEx (present only on Huawei ROMs; no registry serves
 * it). No system service is found here, so callers take their "service absent" path.
 */
package com.huawei.android.os;

import android.os.IBinder;
import android.os.RemoteException;

public final class ServiceManagerEx {
    private ServiceManagerEx() {
    }

    public static IBinder getService(String name) throws RemoteException {
        return null;
    }
}
