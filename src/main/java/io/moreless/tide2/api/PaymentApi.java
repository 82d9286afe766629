/*
 * Declares the signed-in user's payment endpoints: WeChat Pay and Alipay payment requests, WeChat
 * Pay status polling by transaction id, free scene claims, and Huawei and Google Play purchase
 * data posts. The paths are relative, so they resolve under any path the base URL carries.
 */
package io.moreless.tide2.api;

import io.moreless.tide2.model.IntStatus;
import io.moreless.tide2.model.StringResult;
import io.moreless.tide2.model.payment.FreeScenePurchase;
import io.moreless.tide2.model.payment.GooglePlayPurchaseData;
import io.moreless.tide2.model.payment.HuaweiPaymentPurchasedata;
import io.moreless.tide2.model.payment.PaymentArguments;
import io.moreless.tide2.model.payment.WeChatPaymentRequest;

import kotlin.Unit;

import retrofit2.http.Path;

import okhttp3.ResponseBody;

public interface PaymentApi {

    @retrofit2.http.POST("v1/users/self/payments/wechatpay/request_payment")
    retrofit2.Call<WeChatPaymentRequest> requestWeChatPayment(@retrofit2.http.Body PaymentArguments payments);

    @retrofit2.http.POST("v1/users/self/payments/alipay/request_payment")
    retrofit2.Call<StringResult> requestAlipayPayment(@retrofit2.http.Body PaymentArguments payments);

    /**
     * The transaction id fills the {tran_id} segment, and each poll is a separate GET returning an
     * IntStatus.
     */
    @retrofit2.http.GET("v1/users/self/payments/wechatpay/{tran_id}/process_status")
    retrofit2.Call<IntStatus> getWeChatPaymentStatus(@Path("tran_id") String tranId);

    @retrofit2.http.POST("v1/users/self/payments/free_scenes")
    retrofit2.Call<ResponseBody> claimFreeScene(@retrofit2.http.Body FreeScenePurchase purchase);

    /**
     * Both purchase-data posts are typed Unit, so callers learn the outcome from the HTTP response
     * rather than a parsed body.
     */
    @retrofit2.http.POST("v1/huawei_payment_data")
    retrofit2.Call<Unit> getHuaweiPaymentData(@retrofit2.http.Body HuaweiPaymentPurchasedata purchasedata);

    @retrofit2.http.POST("v1/users/self/payments/googleplay/purchase_data")
    retrofit2.Call<Unit> getGooglePlayPurchaseData(@retrofit2.http.Body GooglePlayPurchaseData purchasedata);
}
