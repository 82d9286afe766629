/*
 * Stand-in for Google Play Billing 1.x (no registry serves this version): the members the app calls. It never
 * takes payment: the connection sets up, every query answers OK with what a test recorded through
 * BillingClient.StandIn (nothing by default), and a purchase flow answers BILLING_UNAVAILABLE.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponse {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponse() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    /** Purchases a test has recorded; the stand-in itself never adds one. */
    public static final class StandIn {
        private static final List<Purchase> PURCHASES = new ArrayList<>();

        private StandIn() {
        }

        public static synchronized void addPurchase(Purchase purchase) {
            PURCHASES.add(purchase);
        }

        public static synchronized void clear() {
            PURCHASES.clear();
        }

        static synchronized List<Purchase> purchases(String skuType) {
            List<Purchase> result = new ArrayList<>();
            for (Purchase purchase : PURCHASES) {
                if (skuType.equals(purchase.getSkuType())) {
                    result.add(purchase);
                }
            }
            return result;
        }

        static synchronized void remove(String purchaseToken) {
            for (int i = PURCHASES.size() - 1; i >= 0; i--) {
                if (purchaseToken != null && purchaseToken.equals(PURCHASES.get(i).getPurchaseToken())) {
                    PURCHASES.remove(i);
                }
            }
        }
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Marks the client ready at once and always posts OK to the main looper, unlike Play Billing,
     * which binds to the Play Store service and can report a failed setup.
     */
    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(BillingResponse.OK));
    }

    /**
     * Only clears the flag; no service connection is released.
     */
    public void endConnection() {
        ready = false;
    }

    /** No purchase flow is available here: the answer is BILLING_UNAVAILABLE and no purchase is made. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        return BillingResponse.BILLING_UNAVAILABLE;
    }

    /**
     * Consumes only an in-app purchase recorded through StandIn, by dropping it from that list,
     * where Play Billing asks Google Play; any other token gets ITEM_NOT_OWNED.
     */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        final int code;
        if (!ready) {
            code = BillingResponse.SERVICE_DISCONNECTED;
        } else if (StandIn.purchases(SkuType.INAPP).stream().anyMatch(p -> p.getPurchaseToken().equals(purchaseToken))) {
            StandIn.remove(purchaseToken);
            code = BillingResponse.OK;
        } else {
            code = BillingResponse.ITEM_NOT_OWNED;
        }
        mainHandler.post(() -> listener.onConsumeResponse(code, purchaseToken));
    }

    /**
     * Answers with the recorded purchases of that type, not the account's history from Google
     * Play.
     */
    public void queryPurchaseHistoryAsync(final String skuType, final PurchaseHistoryResponseListener listener) {
        final int code = ready ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
        final List<Purchase> purchases = ready ? StandIn.purchases(skuType) : null;
        mainHandler.post(() -> listener.onPurchaseHistoryResponse(code, purchases));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, StandIn.purchases(skuType));
    }

    /** No products are offered here: the answer is OK with an empty list. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final int code = ready ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
        final List<SkuDetails> details = ready ? new ArrayList<>() : null;
        mainHandler.post(() -> listener.onSkuDetailsResponse(code, details));
    }

}
