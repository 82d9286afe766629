/*
 * Stand-in for the Huawei multipath engine AIDL interface (Huawei ROMs only; no registry serves
 * it). Stub.asInterface finds no engine, so callers take their "service absent" path.
 */
package com.huawei.networkengine.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IHiMPEngineManager extends IInterface {

    int setMultipathApp(String packageName, String appListParamJson, MultipathCallback callback, String sdkName, String sdkVersion) throws RemoteException;

    int setMultipathGuide(String packageName, MultipathCallback callback, String sdkName, String sdkVersion) throws RemoteException;

    int getMultipathSwitch(String packageName) throws RemoteException;

    void updateMultipathAppRtt(String packageName, int rtt, String sdkName, String sdkVersion) throws RemoteException;

    void updateMultipathAppBandwidth(String packageName, int bandwidth, String sdkName, String sdkVersion) throws RemoteException;

    int enableMultipathPolicy(String packageName, String flowScaleParamJson, String multipathParam, MultipathCallback callback, String sdkName, String sdkVersion) throws RemoteException;

    void updateMultipathAppReconnectTimes(String packageName, int times, String sdkName, String sdkVersion) throws RemoteException;

    int disableMultipathPolicy(String packageName, String flowScaleParamJson, String sdkName, String sdkVersion) throws RemoteException;

    int getMultipathSupported(String packageName, String sdkName, String sdkVersion) throws RemoteException;

    abstract class Stub {
        /**
         * Returns null even for a live binder, where a generated AIDL stub would wrap that binder
         * in a proxy, so callers always see no engine.
         */
        public static IHiMPEngineManager asInterface(IBinder binder) {
            return null;
        }
    }
}
