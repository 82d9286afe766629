/*
 * Stand-in for Google Play Billing 1.x (no registry serves this version): the members the app calls. It never
 * takes payment: the connection sets up, every query answers OK with what a test recorded through
 * BillingClient.StandIn (nothing by default), and a purchase flow answers BILLING_UNAVAILABLE.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
