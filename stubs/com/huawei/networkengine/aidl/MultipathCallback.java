/*
 * Stand-in for the Huawei network engine AIDL callback (Huawei ROMs only; no registry serves it).
 */
package com.huawei.networkengine.aidl;

import android.os.IInterface;

public interface MultipathCallback extends IInterface {
}
