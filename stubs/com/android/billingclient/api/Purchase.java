/*
 * Stand-in for Google Play Billing 1.x (no registry serves this version): the members the app calls. It never
 * takes payment: the connection sets up, every query answers OK with what a test recorded through
 * BillingClient.StandIn (nothing by default), and a purchase flow answers BILLING_UNAVAILABLE.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject parsed;
    private final String skuType;

    /** A purchase as the store writes it; skuType says which query lists it. */
    public Purchase(String jsonPurchaseInfo, String signature, String skuType) throws JSONException {
        // Unlike the public Purchase, whose constructor takes only the JSON and the signature,
        // this stub also takes and keeps a SKU type.
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.parsed = new JSONObject(jsonPurchaseInfo);
        this.skuType = skuType;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return parsed.optString("token", parsed.optString("purchaseToken"));
    }

    String getSkuType() {
        return skuType;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
