/*
 * Stand-in for Google Play Billing 1.x (no registry serves this version): the members the app calls. It never
 * takes payment: the connection sets up, every query answers OK with what a test recorded through
 * BillingClient.StandIn (nothing by default), and a purchase flow answers BILLING_UNAVAILABLE.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject parsed;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.parsed = new JSONObject(jsonSkuDetails);
    }

    public String getFreeTrialPeriod() {
        return parsed.optString("freeTrialPeriod");
    }

    public String getIntroductoryPrice() {
        return parsed.optString("introductoryPrice");
    }

    public String getIntroductoryPriceAmountMicros() {
        return parsed.optString("introductoryPriceAmountMicros");
    }

    public String getIntroductoryPriceCycles() {
        return parsed.optString("introductoryPriceCycles");
    }
}
