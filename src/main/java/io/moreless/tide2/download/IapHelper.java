/*
 * Builds one IAP request per call from the given client and arguments, then routes its
 * asynchronous answer. For queries and purchase intents, success and failure go to the caller's
 * callback; consuming and opening the subscription pages only log their outcome. A purchase runs
 * in two steps: startPurchase delivers the intent result to the callback, then handleStatus
 * launches the pay screen from its status, and the answer returns to the activity under the
 * request code. The class has no state and cannot be instantiated.
 */
package io.moreless.tide2.download;

import android.app.Activity;
import android.util.Log;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.StartIapActivityReq;
import com.huawei.hms.support.api.client.Status;

import java.util.List;

import io.moreless.tide2.billing.callback.OwnedPurchasesCallback;
import io.moreless.tide2.billing.callback.ProductInfoCallback;
import io.moreless.tide2.billing.callback.PurchaseIntentCallback;

/**
 * Thin calls into Huawei IAP: each request is built from the caller's values and its answer goes to the
 * caller's callback.
 */
public final class IapHelper {
    private static final String TAG = "IapHelper";

    private IapHelper() {
    }

    /** Asks IAP for the products with these ids, of the given price type (0 consumable, 2 subscription). */
    public static void queryProducts(IapClient client, List<String> productIds, int type, final ProductInfoCallback callback) {
        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(type);
        req.setProductIds(productIds);
        // The answer arrives later through the task listeners, so this method returns before the
        // callback runs.
        client.obtainProductInfo(req)
                .addOnSuccessListener(callback::onSuccess)
                .addOnFailureListener(callback::onFailure);
    }

    /** Asks for the purchases the user owns now, of the given price type. */
    public static void obtainOwnedPurchases(IapClient client, int type, final OwnedPurchasesCallback callback) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(type);
        // Asks for what is owned now, whereas obtainOwnedPurchaseRecord below pages through the
        // purchase record with a continuation token.
        client.obtainOwnedPurchases(req)
                .addOnSuccessListener(callback::onSuccess)
                .addOnFailureListener(callback::onFailure);
    }

    /** Asks for the purchase record of the given price type, from the continuation token on (null: from the start). */
    public static void obtainOwnedPurchaseRecord(IapClient client, int type, String continuationToken, final OwnedPurchasesCallback callback) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(type);
        req.setContinuationToken(continuationToken);
        // Passing the continuation token from the previous answer continues the record where that
        // answer stopped.
        client.obtainOwnedPurchaseRecord(req)
                .addOnSuccessListener(callback::onSuccess)
                .addOnFailureListener(callback::onFailure);
    }

    /** Consumes a delivered consumable so it can be bought again; the answer is only logged. */
    public static void consumePurchase(IapClient client, String purchaseToken) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(purchaseToken);
        // Nothing is returned to the caller, so a failed consume shows up only in the log.
        client.consumeOwnedPurchase(req)
                .addOnSuccessListener(result -> Log.i(TAG, "consumePurchase: success " + result.getReturnCode()))
                .addOnFailureListener(e -> Log.i(TAG, "consumePurchase: failed " + e));
    }

    /** Creates the purchase intent for one product; the caller hands its status to handleStatus to open the pay screen. */
    public static void startPurchase(IapClient client, String productId, int type, final PurchaseIntentCallback callback) {
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productId);
        req.setPriceType(type);
        req.setDeveloperPayload("test");
        // Success and failure both reach the callback; the pay screen opens only after the caller
        // passes the status on to handleStatus.
        client.createPurchaseIntent(req)
                .addOnSuccessListener(callback::onSuccess)
                .addOnFailureListener(callback::onFailure);
    }

    /** Opens the IAP subscription manager for this app (or the one product, when sku is not empty). */
    public static void showSubscription(final Activity activity, String packageName, String appId, String sku) {
        if (activity == null) {
            return;
        }
        StartIapActivityReq req = new StartIapActivityReq();
        // A null or empty sku opens the manager for all subscriptions; any other value opens the
        // edit page of that one product.
        if (sku == null || sku.isEmpty()) {
            req.setType(StartIapActivityReq.TYPE_SUBSCRIBE_MANAGER_ACTIVITY);
        } else {
            req.setType(StartIapActivityReq.TYPE_SUBSCRIBE_EDIT_ACTIVITY);
            req.setSubscribeProductId(sku);
        }
        // packageName and appId appear only in the failure log; the client comes from the
        // activity, not from a passed-in client.
        Iap.getIapClient(activity).startIapActivity(req)
                .addOnSuccessListener(result -> result.startActivity(activity))
                .addOnFailureListener(e -> Log.i(TAG, "showSubscription: failed " + packageName + " " + appId + " " + e));
    }

    /** Starts the screen the status resolves to; the answer comes back to the activity with this request code. */
    public static void handleStatus(Activity activity, Status status, int requestCode) {
        // Without a resolution nothing is shown and the status is only logged, so the activity
        // receives no result under requestCode.
        if (status.hasResolution()) {
            try {
                status.startResolutionForResult(activity, requestCode);
            } catch (RuntimeException e) {
                Log.e(TAG, "handleStatus: " + e);
            }
        } else {
            Log.i(TAG, "handleStatus: no resolution " + status);
        }
    }
}
