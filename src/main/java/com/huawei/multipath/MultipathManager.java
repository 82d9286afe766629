/*
 * Wraps a system binder service named HiMPEngineService behind public calls that check their
 * arguments locally before forwarding them. Most public methods follow one order: validate the
 * package name and the SDK name and version tokens, look up the service through getManager,
 * validate any JSON payload through checkParam, then make the remote call. Integer results use -2
 * for rejected input, -1 when the service or its interface is unavailable, and -3 for a
 * RemoteException or a failed compatibility probe; getMultipathSwitch also uses -3 for a missing
 * service. Void update methods only log failures. Instances hold no state, so the create factory
 * can be called freely.
 */
package com.huawei.multipath;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.android.os.ServiceManagerEx;
import com.huawei.networkengine.aidl.IHiMPEngineManager;
import com.huawei.networkengine.aidl.MultipathCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultipathManager {
    private static final String HIMPENGINE_SERVICE_NAME = "HiMPEngineService";
    private static final String TAG = "HiMPEngineManagerMP";

    private MultipathManager() {
    }

    public static MultipathManager create() {
        return new MultipathManager();
    }

    /**
     * Returns null when the service is not registered or cannot be turned into the interface;
     * callers map null to -1, and the void methods simply return.
     */
    private IHiMPEngineManager getManager() {
        IBinder service = ServiceManagerEx.getService(HIMPENGINE_SERVICE_NAME);
        if (service == null) {
            Log.e(TAG, "get service failed.");
            return null;
        }
        IHiMPEngineManager asInterface = IHiMPEngineManager.Stub.asInterface(service);
        if (asInterface == null) {
            Log.e(TAG, "getService() is null.");
        }
        return asInterface;
    }

    /**
     * Dispatches on enableType: 1 checks a multipath policy JSON, 2 a flow-scale JSON and 3 an
     * app-list JSON, while any other value is accepted unchecked. An error text is returned as is,
     * and success yields the sentinel "paramCheckFinish", which callers compare against. The
     * policy and flow-scale helpers return null on success, while the app-list helper returns the
     * sentinel itself; either way the caller sees the sentinel.
     */
    private String checkParam(String paramJson, int enableType) {
        if (enableType != 1) {
            if (enableType == 2) {
                // A null string is rejected here because the flow-scale check takes an already
                // parsed object; unparseable text gives the same message.
                if (paramJson == null) {
                    return "Format error: \"flowScaleParamJson\"";
                }
                try {
                    JSONObject jsonObject = new JSONObject(paramJson);
                    String errorInfo = checkFlowScaleParam(jsonObject);
                    if (errorInfo != null) {
                        return errorInfo;
                    }
                } catch (JSONException e) {
                    return "Format error: \"flowScaleParamJson\"";
                }
            } else if (enableType == 3) {
                String errorInfo2 = checkAppListParam(paramJson);
                if (errorInfo2 != null) {
                    return errorInfo2;
                }
            }
        } else {
            String errorInfo3 = checkMultipathParam(paramJson);
            if (errorInfo3 != null) {
                return errorInfo3;
            }
        }
        return "paramCheckFinish";
    }

    /**
     * Validates a parsed flow-scale object, returning null when it is valid or the first error
     * found. multipath_flow_scale must be 1 or 2 and multipath_flow_type must be 1, 2 or 3; scale
     * 2 also requires a valid IP address and port list. Example:
     * {"multipath_flow_scale":2,"multipath_flow_type":3} fails in checkIpParam, while scale 1 with
     * type 3 passes.
     */
    private String checkFlowScaleParam(JSONObject flowScaleParam) {
        if (flowScaleParam.has("multipath_flow_scale")) {
            try {
                int flowScale = flowScaleParam.getInt("multipath_flow_scale");
                if (flowScale == 1 || flowScale == 2) {
                    if (flowScaleParam.has("multipath_flow_type")) {
                        try {
                            int flowType = flowScaleParam.getInt("multipath_flow_type");
                            if (flowType == 1 || flowType == 2 || flowType == 3) {
                                if (flowScale == 2) {
                                    String errorInfo = checkIpParam(flowScaleParam, flowType);
                                    if (errorInfo != null) {
                                        return errorInfo;
                                    }
                                }
                                // These three optional integers are checked for both scales and
                                // only after the IP checks, so a scale 2 object with a bad address
                                // reports the address error first.
                                String errorInfo2 = checkNonNegativeParam(flowScaleParam, "multipath_ip_carrier");
                                if (errorInfo2 != null) {
                                    return errorInfo2;
                                }
                                String errorInfo3 = checkNonNegativeParam(flowScaleParam, "multipath_ip_deploytype");
                                if (errorInfo3 != null) {
                                    return errorInfo3;
                                }
                                String errorInfo4 = checkNonNegativeParam(flowScaleParam, "multipath_ip_group");
                                if (errorInfo4 != null) {
                                    return errorInfo4;
                                }
                                return null;
                            }
                            return "Illegal \"multipath_flow_type\": " + flowType;
                        } catch (JSONException e) {
                            return "Format error: \"multipath_flow_type\"";
                        }
                    } else {
                        return "No value for \"multipath_flow_type\"";
                    }
                } else {
                    return "Illegal \"multipath_flow_scale\": " + flowScale;
                }
            } catch (JSONException e2) {
                return "Format error: \"multipath_flow_scale\"";
            }
        } else {
            return "No value for \"multipath_flow_scale\"";
        }
    }

    /**
     * Returns null for a valid policy object. multipath_policy_type is required and must be 1, 2
     * or 3; multipath_scenario_flag is optional but limited to 0, 1 or 2; the rtt and bandwidth
     * fields are optional non-negative integers. Example:
     * {"multipath_policy_type":2,"multipath_param_rtt":-5} yields the Illegal message for
     * multipath_param_rtt.
     */
    private String checkMultipathParam(String orderParam) {
        if (orderParam == null) {
            return "Format error: \"multipathparam\"";
        }
        try {
            JSONObject jsonObject = new JSONObject(orderParam);
            if (jsonObject.has("multipath_policy_type")) {
                try {
                    int policyType = jsonObject.getInt("multipath_policy_type");
                    if (policyType == 1 || policyType == 2 || policyType == 3) {
                        if (jsonObject.has("multipath_scenario_flag")) {
                            try {
                                int scenarioFlag = jsonObject.getInt("multipath_scenario_flag");
                                if (!(scenarioFlag == 0 || scenarioFlag == 1 || scenarioFlag == 2)) {
                                    return "Illegal \"multipath_scenario_flag\": " + scenarioFlag;
                                }
                            } catch (JSONException e) {
                                return "Format error: \"multipath_scenario_flag\"";
                            }
                        }
                        String errorInfo = checkNonNegativeParam(jsonObject, "multipath_param_rtt");
                        if (errorInfo != null) {
                            return errorInfo;
                        }
                        String errorInfo2 = checkNonNegativeParam(jsonObject, "multipath_param_bandwidth");
                        if (errorInfo2 != null) {
                            return errorInfo2;
                        }
                        return null;
                    }
                    return "Illegal \"multipath_policy_type\": " + policyType;
                } catch (JSONException e) {
                    return "Format error: \"multipath_policy_type\"";
                }
            } else {
                return "No value for \"multipath_policy_type\"";
            }
        } catch (JSONException e) {
            return "Format error: \"multipathparam\"";
        }
    }

    /**
     * Returns the sentinel, not null, when the app list is valid. multipath_user_id must be
     * present and readable as a string; its value is read only to trigger that format check.
     * multipath_app_list is optional, an empty array passes, and the first failing entry's message
     * is returned. An element that is not a JSON object makes getJSONObject throw, which is
     * reported as a format error on the whole list.
     */
    private String checkAppListParam(String appListParamJson) {
        if (appListParamJson == null) {
            return "Format error: \"appListParamJson\"";
        }
        try {
            JSONObject jsonObject = new JSONObject(appListParamJson);
            if (!jsonObject.has("multipath_user_id")) {
                return "No value for \"multipath_user_id\"";
            }
            try {
                jsonObject.getString("multipath_user_id");
                if (jsonObject.has("multipath_app_list")) {
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("multipath_app_list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String errorInfo = checkAppParam(jsonArray.getJSONObject(i));
                            if (!"paramCheckFinish".equals(errorInfo)) {
                                return errorInfo;
                            }
                        }
                    } catch (JSONException e) {
                        return "Format error: \"multipath_app_list\"";
                    }
                }
                return "paramCheckFinish";
            } catch (JSONException e2) {
                return "Format error: \"multipath_user_id\"";
            }
        } catch (JSONException e3) {
            return "Format error: \"appListParamJson\"";
        }
    }

    /**
     * Checks one app entry in a fixed order (package name, then a switch value from 0 to 3, then
     * the switch time) and returns the first error or the sentinel.
     */
    private String checkAppParam(JSONObject app) {
        if (app == null) {
            return "Format error: \"multipath_app_list\"";
        }
        if (app.has("multipath_app_pkgname")) {
            try {
                if (!isValidPackageName(app.getString("multipath_app_pkgname"))) {
                    return "Illegal \"multipath_app_pkgname\"";
                }
            } catch (JSONException e) {
                return "Format error: \"multipath_app_pkgname\"";
            }
        } else {
            return "No value for \"multipath_app_pkgname\"";
        }
        if (app.has("multipath_app_switch")) {
            try {
                int appSwitch = app.getInt("multipath_app_switch");
                if (!(appSwitch == 0 || appSwitch == 1 || appSwitch == 2 || appSwitch == 3)) {
                    return "Illegal \"multipath_app_switch\"";
                }
            } catch (JSONException e2) {
                return "Format error: \"multipath_app_switch\"";
            }
        } else {
            return "No value for \"multipath_app_switch\"";
        }
        if (!app.has("multipath_switch_time")) {
            return "No value for \"multipath_switch_time\"";
        }
        try {
            String timeStamp = app.getString("multipath_switch_time");
            try {
                // Only parseability is tested and the parsed date is discarded. A default
                // SimpleDateFormat is lenient, so out-of-range fields roll over instead of
                // failing, and parse(String) need not consume the whole text, so trailing
                // characters after a matching prefix are accepted.
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeStamp);
                return "paramCheckFinish";
            } catch (ParseException e3) {
                return "Format error: \"multipath_switch_time\"";
            }
        } catch (JSONException e4) {
            return "Format error: \"multipath_switch_time\"";
        }
    }

    /**
     * Reached only for flow scale 2. Type 3 is refused outright; otherwise multipath_ip_address
     * must be a dotted IPv4 string and multipath_ip_port a comma-separated list of ports or colon
     * ranges.
     */
    private String checkIpParam(JSONObject flowScaleParam, int type) {
        if (type == 3) {
            return "Illegal for \"multipath_flow_scale\": MP_ENABLETYPE_IPPORT and \"multipath_flow_type\": MP_PROTOCOLTYPE_TCPUDP";
        } else if (flowScaleParam.has("multipath_ip_address")) {
            try {
                String ipAddress = flowScaleParam.getString("multipath_ip_address");
                if (ipAddress.matches("^((2[0-4]\\d|25[0-5]|[1-9]?\\d|1\\d{2})\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)$")) {
                    if (!flowScaleParam.has("multipath_ip_port")) {
                        return "No value for \"multipath_ip_port\"";
                    }
                    try {
                        // Example: "80", "8000:8080" and "80,443,1000:2000" match; an empty
                        // string, spaces or a trailing comma do not.
                        if (flowScaleParam.getString("multipath_ip_port").matches("^((\\d+)|(\\d+:\\d+))((,(\\d+))|(,(\\d+:\\d+)))*$")) {
                            return null;
                        }
                        return "Illegal \"multipath_ip_port\"";
                    } catch (JSONException e) {
                        return "Format error: \"multipath_ip_port\"";
                    }
                } else {
                    return "Illegal \"multipath_ip_address\"";
                }
            } catch (JSONException e2) {
                return "Format error: \"multipath_ip_address\"";
            }
        } else {
            return "No value for \"multipath_ip_address\"";
        }
    }

    /**
     * Absent keys pass, so every field checked this way is optional. A value getInt cannot read as
     * an int gives a format error, and any value below zero gives an Illegal one. Example: 0
     * passes and -1 fails.
     */
    private String checkNonNegativeParam(JSONObject params, String paramName) {
        int value;
        if (!params.has(paramName)) {
            return null;
        }
        try {
            value = params.getInt(paramName);
        } catch (JSONException e) {
            return "Format error: " + paramName;
        }
        if (value <= -1) {
            return "Illegal " + paramName + ": " + value;
        }
        return null;
    }

    // Probes the service for transaction 14, which callback-based policies need.
    private boolean checkSystemCompatible() {
        // Both parcels are recycled in finally, which also runs on each early return.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            IBinder service = ServiceManagerEx.getService(HIMPENGINE_SERVICE_NAME);
            if (service == null) {
                Log.e(TAG, "get service failed.");
                return false;
            }
            // The transaction carries only the interface token and the reply is never read; a
            // false return from transact is treated as an incompatible system.
            data.writeInterfaceToken("com.huawei.systemserver.networkengine.IHiMPEngineManager");
            if (!service.transact(14, data, reply, 0)) {
                Log.e(TAG, "enableMultipathPolicy: system incompatible.");
                return false;
            }
            return true;
        } catch (RemoteException e) {
            return false;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Accepts dot-separated segments that each begin with letters followed by letters, digits or
     * underscores. Example: "com.example_1.app" passes, while "com.1app", "com..app" and a
     * trailing dot fail.
     */
    private boolean isValidPackageName(String packageName) {
        if (packageName == null) {
            return false;
        }
        return packageName.matches("^[a-zA-Z]+[0-9a-zA-Z_]*(\\.[a-zA-Z]+[0-9a-zA-Z_]*)*$");
    }

    /**
     * A token is 1 to 16 letters, digits or underscores, so "sdk_1" passes while "1.0.2" fails on
     * its dots and an empty string fails on length.
     */
    private boolean isValidToken(String token) {
        return token != null && token.matches("^[a-zA-Z0-9_]{1,16}$");
    }

    /**
     * The SDK name and the version must both be valid tokens; a single failure logs and rejects
     * the call.
     */
    private boolean isValidCaller(String sdkName, String sdkVersion) {
        if (isValidToken(sdkName) && isValidToken(sdkVersion)) {
            return true;
        }
        Log.e(TAG, "Bad method to access API!");
        return false;
    }

    /**
     * Syncs the app list with the service. The caller checks come before the service lookup but
     * the JSON check comes after it, so with the service absent even malformed JSON returns -1.
     */
    public int setMultipathApp(String packageName, String appListParamJson, MultipathCallback callback, String sdkName, String sdkVersion) {
        if (!isValidPackageName(packageName) || !isValidCaller(sdkName, sdkVersion)) {
            Log.e(TAG, "setMultipathApp: Format error");
            return -2;
        }
        IHiMPEngineManager iHiMPEngineManager = getManager();
        if (iHiMPEngineManager == null) {
            Log.e(TAG, "iHiMPEngineManager: is null");
            return -1;
        }
        String errorInfo = checkParam(appListParamJson, 3);
        if (!"paramCheckFinish".equals(errorInfo)) {
            Log.e(TAG, "setMultipathApp: " + errorInfo + ", sdk return " + -2);
            return -2;
        }
        Log.i(TAG, "setMultipathApp sync app list. packageName: " + packageName + ", appListParamJson: " + appListParamJson + ", callback: " + callback + ", sdkName: " + sdkName + ", sdkVersion: " + sdkVersion);
        try {
            return iHiMPEngineManager.setMultipathApp(packageName, appListParamJson, callback, sdkName, sdkVersion);
        } catch (RemoteException e) {
            Log.e(TAG, "setMultipathApp RemoteException");
            return -3;
        }
    }

    /**
     * Forwards the guide request after caller validation only; there is no JSON payload to check.
     */
    public int setMultipathGuide(String packageName, MultipathCallback callback, String sdkName, String sdkVersion) {
        if (!isValidPackageName(packageName) || !isValidCaller(sdkName, sdkVersion)) {
            Log.e(TAG, "setMultipathGuide: Format error");
            return -2;
        }
        IHiMPEngineManager iHiMPEngineManager = getManager();
        if (iHiMPEngineManager == null) {
            Log.e(TAG, "iHiMPEngineManager is null");
            return -1;
        }
        Log.i(TAG, "setMultipathGuide popup guide box. packageName: " + packageName + ", callback: " + callback + ", sdkName: " + sdkName + ", sdkVersion: " + sdkVersion);
        try {
            return iHiMPEngineManager.setMultipathGuide(packageName, callback, sdkName, sdkVersion);
        } catch (RemoteException e) {
            Log.e(TAG, "setMultipathGuide RemoteException");
            return -3;
        }
    }

    /**
     * Unlike the other calls, this one checks only the package name, not the SDK tokens, and
     * reports a missing service as -3 rather than -1.
     */
    public int getMultipathSwitch(String packageName) {
        int opened;
        if (!isValidPackageName(packageName)) {
            Log.e(TAG, "getMultipathSwitch: Format error: packageName");
            return -2;
        }
        IBinder service = ServiceManagerEx.getService(HIMPENGINE_SERVICE_NAME);
        if (service == null) {
            Log.e(TAG, "get service failed.");
            return -3;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.systemserver.networkengine.IHiMPEngineManager");
            data.writeString(packageName);
            // Transaction 13 only succeeds on systems that support this query.
            if (!service.transact(13, data, reply, 0)) {
                Log.e(TAG, "getMultipathSwitch: no such method.");
                return -3;
            }
            // After the raw probe succeeds, the same binder is wrapped and the typed method is
            // called as a separate transaction; a RemoteException from that call becomes -3
            // through opened.
            IHiMPEngineManager iHiMPEngineManager = IHiMPEngineManager.Stub.asInterface(service);
            if (iHiMPEngineManager == null) {
                Log.e(TAG, "getService() is null.");
                return -3;
            }
            try {
                opened = iHiMPEngineManager.getMultipathSwitch(packageName);
            } catch (RemoteException e) {
                Log.e(TAG, "getMultipathOpened RemoteException");
                opened = -3;
            }
            return opened;
        } catch (RemoteException e2) {
            Log.e(TAG, "getService RemoteException");
            return -3;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Validates the caller and package name, then forwards rtt as given. A missing service or a
     * RemoteException is only logged or ignored, so the caller gets no signal of failure.
     */
    public void updateMultipathAppRtt(String packageName, int rtt, String sdkName, String sdkVersion) {
        if (!isValidPackageName(packageName) || !isValidCaller(sdkName, sdkVersion)) {
            Log.e(TAG, "updateMultipathAppRtt: Format error");
            return;
        }
        IHiMPEngineManager iHiMPEngineManager = getManager();
        if (iHiMPEngineManager == null) {
            return;
        }
        try {
            iHiMPEngineManager.updateMultipathAppRtt(packageName, rtt, sdkName, sdkVersion);
        } catch (RemoteException e) {
            Log.e(TAG, "updateMultipathAppRtt RemoteException");
        }
    }

    /**
     * Works like the rtt update, except that a negative bandwidth is rejected before the service
     * is looked up; both rejections log the same message.
     */
    public void updateMultipathAppBandwidth(String packageName, int bandwidth, String sdkName, String sdkVersion) {
        if (!isValidPackageName(packageName) || !isValidCaller(sdkName, sdkVersion)) {
            Log.e(TAG, "updateMultipathAppBandWidth: Format error");
        } else if (bandwidth < 0) {
            Log.e(TAG, "updateMultipathAppBandWidth: Format error");
        } else {
            IHiMPEngineManager iHiMPEngineManager = getManager();
            if (iHiMPEngineManager == null) {
                return;
            }
            try {
                iHiMPEngineManager.updateMultipathAppBandwidth(packageName, bandwidth, sdkName, sdkVersion);
            } catch (RemoteException e) {
                Log.e(TAG, "updateMultipathAppBandWidth RemoteException");
            }
        }
    }

    /**
     * Validation runs in this order: caller tokens, service lookup, the policy JSON as type 1,
     * then the flow-scale JSON as type 2. The compatibility probe runs only when a callback is
     * given, and if it fails the call returns -3 without reaching the service method. A null
     * callback skips the probe.
     */
    public int enableMultipathPolicy(String packageName, String flowScaleParamJson, String multipathParam, MultipathCallback callback, String sdkName, String sdkVersion) {
        if (!isValidPackageName(packageName) || !isValidCaller(sdkName, sdkVersion)) {
            Log.e(TAG, "enableMultipathPolicy: Format error");
            return -2;
        }
        IHiMPEngineManager iHiMPEngineManager = getManager();
        if (iHiMPEngineManager == null) {
            return -1;
        }
        String errorInfo = checkParam(multipathParam, 1);
        if (!"paramCheckFinish".equals(errorInfo)) {
            Log.e(TAG, "enableMultipathPolicy: " + errorInfo + ", sdk return -2");
            return -2;
        }
        String errorInfo2 = checkParam(flowScaleParamJson, 2);
        if (!"paramCheckFinish".equals(errorInfo2)) {
            Log.e(TAG, "enableMultipathPolicy: " + errorInfo2 + ", sdk return -2");
            return -2;
        } else if (callback == null || checkSystemCompatible()) {
            try {
                return iHiMPEngineManager.enableMultipathPolicy(packageName, flowScaleParamJson, multipathParam, callback, sdkName, sdkVersion);
            } catch (RemoteException e) {
                Log.e(TAG, "enableMultipathPolicy RemoteException");
                return -3;
            }
        } else {
            return -3;
        }
    }

    /**
     * Forwards times as given after caller validation; failures are only logged.
     */
    public void updateMultipathAppReconnectTimes(String packageName, int times, String sdkName, String sdkVersion) {
        if (!isValidPackageName(packageName) || !isValidCaller(sdkName, sdkVersion)) {
            Log.e(TAG, "updateMultipathAppReconnectTimes: Format error");
            return;
        }
        IHiMPEngineManager iHiMPEngineManager = getManager();
        if (iHiMPEngineManager == null) {
            return;
        }
        try {
            iHiMPEngineManager.updateMultipathAppReconnectTimes(packageName, times, sdkName, sdkVersion);
        } catch (RemoteException e) {
            Log.e(TAG, "updateMultipathAppReconnectTimes RemoteException");
        }
    }

    /**
     * Only the flow-scale JSON is checked, using the same type 2 rules as enableMultipathPolicy,
     * so a flowScaleParamJson accepted there is also accepted here.
     */
    public int disableMultipathPolicy(String packageName, String flowScaleParamJson, String sdkName, String sdkVersion) {
        if (!isValidPackageName(packageName) || !isValidCaller(sdkName, sdkVersion)) {
            Log.e(TAG, "disableMultipathPolicy: Format error: packageName");
            return -2;
        }
        IHiMPEngineManager iHiMPEngineManager = getManager();
        if (iHiMPEngineManager == null) {
            return -1;
        }
        String errorInfo = checkParam(flowScaleParamJson, 2);
        if (!"paramCheckFinish".equals(errorInfo)) {
            Log.e(TAG, "disableMultipathPolicy: " + errorInfo);
            return -2;
        }
        try {
            return iHiMPEngineManager.disableMultipathPolicy(packageName, flowScaleParamJson, sdkName, sdkVersion);
        } catch (RemoteException e) {
            Log.e(TAG, "disableMultipathPolicy RemoteException: " + e);
            return -3;
        }
    }

    /**
     * Plain query: caller validation, then service lookup, then the remote result is returned
     * unchanged, except that a RemoteException becomes -3.
     */
    public int getMultipathSupported(String packageName, String sdkName, String sdkVersion) {
        if (!isValidPackageName(packageName) || !isValidCaller(sdkName, sdkVersion)) {
            Log.e(TAG, "getMultipathSupported: Format error");
            return -2;
        }
        IHiMPEngineManager iHiMPEngineManager = getManager();
        if (iHiMPEngineManager == null) {
            return -1;
        }
        try {
            return iHiMPEngineManager.getMultipathSupported(packageName, sdkName, sdkVersion);
        } catch (RemoteException e) {
            Log.e(TAG, "getMultipathSupported RemoteException");
            return -3;
        }
    }
}
