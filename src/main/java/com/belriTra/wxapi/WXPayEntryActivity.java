/*
 * Handles WeChat SDK callbacks that arrive after a payment round trip. Each incoming intent goes
 * through IWXAPI.handleIntent, which calls onResp here. A type 5 response is copied into extras
 * for WeChatPaymentActivity and also handed to that screen through setPendingPayResp before it is
 * started. This activity then finishes whatever the type, and an intent the API cannot handle is
 * logged as an error and closes it at once.
 */
package com.belriTra.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import io.moreless.tide2.activity.payment.WeChatPaymentActivity;
import io.moreless.tide2.download.TideLog;
import io.moreless.tide2.wechat.WXAPIHolder;

/**
 * 跳转会到微信回调
 * */
public final class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        wxApi.handleIntent(data, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIHolder.INSTANCE.createWXAPI(this, "YOUR_WECHAT_APP_ID" ,true);
        if (!wxApi.handleIntent(getIntent(), this)) {
            TideLog.error("Tide", "WXPayEntry handleIntent = false", null);
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        wxApi.detach();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one so later getIntent calls see it.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        TideLog.debug("Tide", "WXPayResp " + resp.getType() + ": " + resp, null);
        if (resp.getType() == 5) {
            Intent weChatPaymentIntent = new Intent(this, WeChatPaymentActivity.class);
            weChatPaymentIntent.setAction("tide.intent.action.WECHAT_PAYMENT_RESULT");
            weChatPaymentIntent.addFlags(268435456);
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            weChatPaymentIntent.putExtras(bundle);
            boolean isPayResp = resp instanceof PayResp;
            // Only a PayResp instance is passed on; any other response object of type 5 sets the
            // pending value to null.
            WeChatPaymentActivity.Companion.setPendingPayResp((PayResp)(isPayResp ? resp : null));
            this.startActivityForResult(weChatPaymentIntent, 101);
        }

        this.finish();
    }
}
