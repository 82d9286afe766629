/*
 * Runs one Alipay payment as a chain. The signed-in user's payment API asks the server for the
 * order string, and Alipay's PayTask pays it. UI-thread callbacks then turn the outcome into the
 * screen's result. A background task does both blocking steps: its success handler reads
 * resultStatus and memo, and any error thrown by the request or by Alipay goes to the fail
 * handler.
 */
package io.moreless.tide2.activity.payment;

import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.tencent.mars.xlog.Log;

import java.util.Map;

import io.moreless.tide2.api.PaymentApi;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.download.MarketChannel;
import io.moreless.tide2.model.StringResult;
import io.moreless.tide2.model.payment.PaymentArguments;

import kotlin.Unit;

import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.ui.KovenantUiApi;

/**
 * Pays one product with Alipay: asks the server for the signed order, hands it to Alipay and ends with the
 * answer: -1 paid (resultStatus 9000), 0 cancelled (6001), 3 not signed in, 5 failed.
 */
public final class AlipayPaymentActivity extends PaymentActivity {
    private final String logTag = "AlipayPayment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = TideUserManager.Companion.get(this).getUserId();
        // Without a user there is no payment API to create, so the screen ends with 3 before any
        // request.
        if (userId == null) {
            PaymentActivity.finishWithPaymentResult$default(this, 3, null, null, 4, null);
            return;
        }
        final PaymentApi paymentApi = ((TideServices) TideServices.Companion.get(this)).createApi(PaymentApi.class, userId);
        final String productId = getProductId();
        // Both the order request and the Alipay call block, so they run off the main thread.
        Promise<Map<String, String>, Exception> payment = KovenantApi.task(() -> {
            StringResult order;
            try {
                order = app.net.call.ResponseHelper.requireBody(paymentApi.requestAlipayPayment(new PaymentArguments(productId, MarketChannel.INSTANCE.getDefaultChannel())).execute());
            } catch (java.io.IOException e) {
                // Wrapping the IOException makes it fail the promise, so failUi below ends the
                // screen with 5.
                throw new RuntimeException(e);
            }
            return new PayTask(AlipayPaymentActivity.this).payV2(order.getResult(), true);
        });
        KovenantUiApi.successUi(payment, result -> {
            // Any status other than the two known ones counts as failed, including a missing
            // resultStatus, which reads as null and ends with 5.
            String status = result.get("resultStatus");
            Log.i(logTag, "payV2:  [resultStatus:" + status + "]  [memo:" + result.get("memo") + "] ");
            if ("9000".equals(status)) {
                PaymentActivity.finishWithPaymentResult$default(this, -1, null, null, 6, null);
            } else if ("6001".equals(status)) {
                PaymentActivity.finishWithPaymentResult$default(this, 0, null, null, 4, null);
            } else {
                PaymentActivity.finishWithPaymentResult$default(this, 5, null, null, 4, null);
            }
            return Unit.INSTANCE;
        });
        // Runs on the main thread for any exception from the background task, a failed order
        // request included.
        KovenantUiApi.failUi(payment, error -> {
            Log.i(logTag, "requestAlipayPayment failed: " + error);
            PaymentActivity.finishWithPaymentResult$default(this, 5, null, null, 4, null);
            return Unit.INSTANCE;
        });
    }
}
