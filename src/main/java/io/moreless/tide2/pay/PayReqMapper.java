/*
 * A stateless singleton that copies the seven fields of a WeChatPaymentRequest one to one onto a
 * new WeChat SDK PayReq.
 */
package io.moreless.tide2.pay;

import com.tencent.mm.opensdk.modelpay.PayReq;

import io.moreless.tide2.model.payment.WeChatPaymentRequest;

public final class PayReqMapper {
    public static final PayReqMapper INSTANCE = new PayReqMapper();

    private PayReqMapper() {
    }

    public final PayReq toPayReq(WeChatPaymentRequest paymentRequest) {
        // A fresh PayReq is built on each call, so no request object is shared between payments.
        PayReq payReq = new PayReq();
        payReq.appId = paymentRequest.getAppId();
        payReq.partnerId = paymentRequest.getPartnerId();
        payReq.prepayId = paymentRequest.getPrepayId();
        payReq.packageValue = paymentRequest.getPackageValue();
        // The names differ here and on the next line: nonce maps to nonceStr and timestamp to
        // timeStamp.
        payReq.nonceStr = paymentRequest.getNonce();
        payReq.timeStamp = paymentRequest.getTimestamp();
        payReq.sign = paymentRequest.getSign();
        return payReq;
    }
}
