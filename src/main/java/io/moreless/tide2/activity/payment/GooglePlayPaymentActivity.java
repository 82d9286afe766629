/*
 * Buys one product through Google Play Billing. onCreate checks the user, registers a purchase
 * listener on a PlayBillingManager and launches the purchase flow, and the listener turns Play's
 * answer into the screen's result. purchaseHandled is shared by the listener and the
 * launch-failure handler, so only the first of them finishes the screen. onDestroy detaches the
 * listener and ends the billing connection.
 */
package io.moreless.tide2.activity.payment;

import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.tencent.mars.xlog.Log;

import java.util.List;

import io.moreless.tide2.billing.play.PlayBillingManager;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.model.payment.PaymentMethod;

import kotlin.Unit;

import nl.komponents.kovenant.ui.KovenantUiApi;

/**
 * Buys one Google Play product: launches the Play purchase flow for the product id and type of the intent and,
 * once Play reports the purchase, has the Google Play payment method register it with the server (its restore).
 * Ends like every payment screen: -1 paid, 0 cancelled, 3 not signed in, 4 no Google Play method, 5 failed.
 */
public final class GooglePlayPaymentActivity extends PaymentActivity {
    private final String logTag = "GooglePlayPayment";
    private PlayBillingManager billingManager;
    /**
     * Set by whichever outcome comes first; every later answer is only logged.
     */
    private boolean purchaseHandled;

    private final PurchasesUpdatedListener purchasesListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
            Log.i(logTag, "onPurchasesUpdated:  [responseCode:" + responseCode + "]  [purchases:" + purchases + "] ");
            if (purchaseHandled) {
                return;
            }
            purchaseHandled = true;
            // A success with a null or empty purchase list is not taken as paid; it falls to the
            // last branch and ends with 5.
            if (responseCode == BillingClient.BillingResponse.OK && purchases != null && !purchases.isEmpty()) {
                PaymentMethod method = PaymentMethod.Companion.get("googleplay");
                if (method == null) {
                    PaymentActivity.finishWithPaymentResult$default(GooglePlayPaymentActivity.this, 4, null, null, 4, null);
                } else {
                    finishWithTask(method.restorePayments());
                }
            } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
                PaymentActivity.finishWithPaymentResult$default(GooglePlayPaymentActivity.this, 0, null, null, 4, null);
            } else {
                PaymentActivity.finishWithPaymentResult$default(GooglePlayPaymentActivity.this, 5, null, null, 4, null);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = TideUserManager.Companion.get(this).getUserId();
        // Returns before billingManager is made, which is why onDestroy checks it for null.
        if (userId == null) {
            PaymentActivity.finishWithPaymentResult$default(this, 3, null, null, 4, null);
            return;
        }
        billingManager = new PlayBillingManager(this);
        billingManager.addPurchaseListener(purchasesListener);
        // An empty payment type is bought as a subscription; any other type is passed to Play as
        // given.
        String type = getPaymentType().isEmpty() ? BillingClient.SkuType.SUBS : getPaymentType();
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku(getProductId()).setType(type).build();
        // The launch result only fails when the flow could not start; a started flow answers through the
        // purchases listener.
        KovenantUiApi.failUi(billingManager.launchPurchaseFlow(this, params), error -> {
            Log.i(logTag, "launchPurchaseFlow failed: " + error);
            // Guarded like the listener, so a flow that has already answered is not finished
            // twice.
            if (!purchaseHandled) {
                purchaseHandled = true;
                PaymentActivity.finishWithPaymentResult$default(GooglePlayPaymentActivity.this, 5, null, null, 4, null);
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    protected void onDestroy() {
        if (billingManager != null) {
            billingManager.removePurchaseListener(purchasesListener);
            billingManager.endConnection();
        }
        super.onDestroy();
    }
}
