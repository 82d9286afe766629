/*
 * Runs a WeChat Pay purchase. On a normal launch it asks the server for an order for the product,
 * turns the order into a PayReq carrying the transaction id in extData, and hands it to the WeChat
 * API. The result can come back in three ways: as an intent with the result action (through
 * onCreate or onNewIntent), or through the static pendingPayResp that Companion sets and onResume
 * reads. The resultHandled flag lets only the first of these reach handlePayResp. handlePayResp
 * either finishes with a result code or, on success, asks queryResult to check the payment status
 * on the server.
 */
package io.moreless.tide2.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.mars.xlog.Log;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.moreless.tide2.api.PaymentApi;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.download.TideLog;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.model.IntStatus;
import io.moreless.tide2.model.payment.PaymentArguments;
import io.moreless.tide2.model.payment.WeChatPaymentRequest;
import io.moreless.tide2.pay.PayReqMapper;
import io.moreless.tide2.util.CallAwaitKt;
import io.moreless.tide2.util.CollectionUtils;
import io.moreless.tide2.util.WeakDelegates;
import io.moreless.tide2.util.WeakValueHolder;
import io.moreless.tide2.wechat.WXAPIHolder;

import java.util.HashMap;
import java.util.List;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import kotlin.jvm.internal.PropertyReference0Impl;

import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.ui.KovenantUiApi;

import retrofit2.Call;

public final class WeChatPaymentActivity extends PaymentActivity {
    
    // Property metadata passed to the weak reference delegate of this activity.
    static final KProperty[] properties;
    public static final Companion Companion = new Companion();
    /**
     * Shared by all instances. Companion.setPendingPayResp writes it, onResume reads it and
     * onDestroy clears it.
     */
    private static PayResp pendingPayResp;
    /**
     * Created lazily by getCachedView and maps a view id to the View found for it.
     */
    private HashMap viewCache;
    /**
     * Set only on a normal launch; it stays null when the activity starts with the result action,
     * so onDestroy checks it before detaching.
     */
    private IWXAPI wxApi;
    // Set once a payment result has been handed to handlePayResp.
    private boolean resultHandled;
    private final String tag = "WeChatPaymentActivity";
    
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        final Intent intent = getIntent();
        // A launch that carries the result action only processes the result and never creates an
        // order.
        if (Intrinsics.areEqual((intent != null) ? intent.getAction() : null, "tide.intent.action.WECHAT_PAYMENT_RESULT")) {
            this.resultHandled = true;
            this.handlePayResp(this.parsePayResp(this.getIntent()));
            return;
        }
        this.resultHandled = false;
        // This runs before the user check, so onDestroy detaches the API even when there is no
        // user id.
        this.wxApi = WXAPIHolder.createWXAPI$default(WXAPIHolder.INSTANCE, this, "", false, 4, null);
        final String userId = TideUserManager.Companion.get(this).getUserId();
        // Without a user id no payment API can be built, so the activity finishes with code 3.
        if (userId == null) {
            PaymentActivity.finishWithPaymentResult$default(this, 3, null, null, 4, null);
            return;
        }
        final PaymentApi paymentApi = ((TideServices)TideServices.Companion.get(this)).createApi(PaymentApi.class, userId);
        // The callbacks reach the activity through this weak holder, so a slow request does not
        // keep a destroyed activity alive; each callback re-checks for null.
        final WeakValueHolder weakThis = WeakDelegates.weak(this);
        final KProperty kProperty = WeChatPaymentActivity.properties[0];
        // The order is requested for the product id and the default market channel; the promise
        // resolves to the parsed WeChatPaymentRequest.
        final Promise executeForBody = CallAwaitKt.executeForBody(paymentApi.requestWeChatPayment(new PaymentArguments(this.getProductId(), io.moreless.tide2.download.MarketChannel.INSTANCE.getDefaultChannel())));
        KovenantUiApi.successUi(executeForBody, new Function1<WeChatPaymentRequest, Unit>() {
            @Override
            public Unit invoke(final WeChatPaymentRequest paymentRequest) {
                final WeChatPaymentActivity weChatPaymentActivity = (WeChatPaymentActivity)weakThis.getValue(null, kProperty);
                // A response that arrives after the activity is gone or finishing is dropped
                // without launching WeChat.
                if (weChatPaymentActivity != null && !weChatPaymentActivity.isFinishing()) {
                    final PayReq req = PayReqMapper.INSTANCE.toPayReq(paymentRequest);
                    // The transaction id is packed into extData as a query string; handlePayResp
                    // parses it back out of the response to check the status.
                    req.extData = CollectionUtils.encodeQuery(MapsKt.mapOf(TuplesKt.to("transactionId", paymentRequest.getTransactionId())));
                    // If sendReq returns false, WeChat was not launched and the activity finishes
                    // with code 4.
                    if (!weChatPaymentActivity.wxApi.sendReq(req)) {
                        PaymentActivity.finishWithPaymentResult$default(weChatPaymentActivity, 4, null, null, 4, null);
                    }
                }
                return Unit.INSTANCE;
            }
        });
        KovenantUiApi.failUi(executeForBody, new Function1<Exception, Unit>() {
            @Override
            public Unit invoke(final Exception e) {
                final WeChatPaymentActivity weChatPaymentActivity = (WeChatPaymentActivity)weakThis.getValue(null, kProperty);
                if (weChatPaymentActivity != null) {
                    TideLog.debug("Tide", null, e);
                    // A PaymentException supplies its own result code; any other error finishes
                    // with code 5.
                    if (e instanceof PaymentException) {
                        PaymentActivity.finishWithPaymentResult$default(weChatPaymentActivity, ((PaymentException)e).getCode(), null, null, 4, null);
                    } else {
                        PaymentActivity.finishWithPaymentResult$default(weChatPaymentActivity, 5, null, null, 4, null);
                    }
                }
                return Unit.INSTANCE;
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        // Clearing the shared field keeps a stale response from being handled by a later instance.
        WeChatPaymentActivity.pendingPayResp = null;
        if (this.wxApi != null) {
            final IWXAPI wxApi = this.wxApi;
            wxApi.detach();
        }
        super.onDestroy();
    }
    
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        if (!Intrinsics.areEqual((intent != null) ? intent.getAction() : null, "tide.intent.action.WECHAT_PAYMENT_RESULT")) {
            // A fresh Exception is logged only to capture a stack trace of the unexpected intent.
            TideLog.debug("Tide", "Unknown payment intent " + intent, new Exception());
            PaymentActivity.finishWithPaymentResult$default(this, 5, null, null, 4, null);
            return;
        }
        // This guard skips the intent if a result has already been handled here or in onResume.
        if (!this.resultHandled) {
            this.resultHandled = true;
            this.handlePayResp(this.parsePayResp(intent));
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        final PayResp pendingPayResp = WeChatPaymentActivity.pendingPayResp;
        // The flag is checked first because pendingPayResp is cleared only in onDestroy, so every
        // resume would otherwise see it again.
        if (!this.resultHandled && pendingPayResp != null) {
            this.resultHandled = true;
            this.handlePayResp(pendingPayResp);
        }
    }
    
    private final PayResp parsePayResp(final Intent intent) {
        final Bundle extras = intent.getExtras();
        // Returns null for an intent without extras; handlePayResp treats null like errCode -2 and
        // finishes with code 0.
        return (extras != null) ? new PayResp(extras) : null;
    }
    
    private final void handlePayResp(final PayResp payResp) {
        final String tag = this.tag;
        StringBuilder sb;
        String s;
        if (payResp != null) {
            sb = new StringBuilder();
            sb.append("handlePayResp() called with: resp = [");
            sb.append(payResp.toString());
            sb.append(']');
            s = sb.toString();
        }
        else {
            s = "handlePayResp() called with: resp = [null]";
        }
        Log.i(tag, s);
        if (payResp == null) {
            PaymentActivity.finishWithPaymentResult$default(this, 0, null, null, 4, null);
            return;
        }
        // errCode 0 leads to a server status check, -2 finishes with code 0, and any other value
        // finishes with code 1.
        final int errCode = payResp.errCode;
        if (errCode == 0) {
            final List query = (payResp.extData != null) ? CollectionUtils.parseQuery(payResp.extData) : null;
            // A success without a transaction id cannot be checked on the server; the id argument
            // is null in both cases that reach here.
            if (query == null || CollectionUtils.find(query, "transactionId") == null) {
                PaymentActivity.finishWithPaymentResult$default(this, 1,
                        (query != null) ? (String)CollectionUtils.find(query, "transactionId") : null, null, 4, null);
                return;
            }
            final String transactionId = (String)CollectionUtils.find(query, "transactionId");
            // The factory builds the status call for this transaction id, and queryResult runs it
            // against the payment API.
            this.queryResult(transactionId, new Function1<PaymentApi, Call<IntStatus>>() {
                @Override
                public Call<IntStatus> invoke(final PaymentApi api) {
                    return api.getWeChatPaymentStatus(transactionId);
                }
            });
        } else if (errCode == -2) {
            PaymentActivity.finishWithPaymentResult$default(this, 0, null, null, 4, null);
        } else {
            // The transaction id, if present, is still passed along with the failure code.
            final List query = (payResp.extData != null) ? CollectionUtils.parseQuery(payResp.extData) : null;
            PaymentActivity.finishWithPaymentResult$default(this, 1,
                    (query != null) ? (String)CollectionUtils.find(query, "transactionId") : null, null, 4, null);
        }
    }
    
    @Override
    public View getCachedView(final int n) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view;
        // A missing view stores null, so get returns null again and the lookup repeats on every
        // call.
        if ((view = (View)this.viewCache.get((Object)n)) == null) {
            view = this.findViewById(n);
            this.viewCache.put((Object)n, (Object)view);
        }
        return view;
    }
    
    static {
        // Builds the property reference that onCreate reads as properties[0] for the weak
        // delegate's getValue.
        final PropertyReference0Impl reference = new PropertyReference0Impl(WeChatPaymentActivity.class, "weakThis", "", 0);
        Reflection.property0(reference);
        properties = new KProperty[] { reference };
    }
    
    public static final class Companion
    {
        private Companion() {
        }
        
        /**
         * Delivers a response from outside the activity; the next onResume of an instance that has
         * not yet handled a result picks it up.
         */
        public final void setPendingPayResp(final PayResp payResp) {
            WeChatPaymentActivity.pendingPayResp = payResp;
        }
    }
}
