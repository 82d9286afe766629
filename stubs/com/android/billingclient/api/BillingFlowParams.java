/*
 * Stand-in for Google Play Billing 1.x (no registry serves this version): the members the app calls. It never
 * takes payment: the connection sets up, every query answers OK with what a test recorded through
 * BillingClient.StandIn (nothing by default), and a purchase flow answers BILLING_UNAVAILABLE.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
    private String sku;
    private String skuType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String sku;
        private String skuType;

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            this.skuType = type;
            return this;
        }

        public BillingFlowParams build() {
            BillingFlowParams params = new BillingFlowParams();
            params.sku = sku;
            params.skuType = skuType;
            return params;
        }
    }
}
