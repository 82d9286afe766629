/*
 * Stand-in for the Alipay payment SDK (no registry serves it): the member the app calls. There is no Alipay
 * here: every payment answers resultStatus 6002 (network/payment unavailable) and nothing is paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /**
     * The activity is ignored; Alipay's class uses it to show its payment screens.
     */
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6002");
        result.put("result", "");
        result.put("memo", "Alipay is not available");
        return result;
    }
}
