package io.moreless.tide2.api;

import io.moreless.tide2.model.IntStatus;
import io.moreless.tide2.model.StringResult;
import io.moreless.tide2.model.payment.FreeScenePurchase;
import io.moreless.tide2.model.payment.GooglePlayPurchaseData;
import io.moreless.tide2.model.payment.HuaweiPaymentPurchasedata;
import io.moreless.tide2.model.payment.PaymentArguments;
import io.moreless.tide2.model.payment.WeChatPaymentRequest;

import lIlI.lIllI;

import llll.llIlI.lIIlI;

import okhttp3.ResponseBody;

/**
 * Payment endpoints for WeChat Pay, Alipay, free scenes, Huawei and Google Play purchase data.
 */
public interface PaymentApi {

    @llll.llIlI.lllI_2("v1/users/self/payments/wechatpay/request_payment")
    llll.ll<WeChatPaymentRequest> requestWeChatPayment(@llll.llIlI.I PaymentArguments payments);

    @llll.llIlI.lllI_2("v1/users/self/payments/alipay/request_payment")
    llll.ll<StringResult> requestAlipayPayment(@llll.llIlI.I PaymentArguments payments);

    @llll.llIlI.lIl_2("v1/users/self/payments/wechatpay/{tran_id}/process_status")
    llll.ll<IntStatus> getWeChatPaymentStatus(@lIIlI("tran_id") String tranId);

    @llll.llIlI.lllI_2("v1/users/self/payments/free_scenes")
    llll.ll<ResponseBody> claimFreeScene(@llll.llIlI.I FreeScenePurchase purchase);

    @llll.llIlI.lllI_2("v1/huawei_payment_data")
    llll.ll<lIllI> getHuaweiPaymentData(@llll.llIlI.I HuaweiPaymentPurchasedata purchasedata);

    /**
     * The response body is ignored. Only call success or failure reaches the caller.
     */
    @llll.llIlI.lllI_2("v1/users/self/payments/googleplay/purchase_data")
    llll.ll<lIllI> getGooglePlayPurchaseData(@llll.llIlI.I GooglePlayPurchaseData purchasedata);
}
