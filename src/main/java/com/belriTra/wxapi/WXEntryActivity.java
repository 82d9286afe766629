/*
 * Receives callbacks from the WeChat SDK when WeChat returns to the app. Each new or re-delivered
 * intent is handed to IWXAPI.handleIntent, which calls onReq or onResp on this activity. A
 * response of type 1 is forwarded with its data to WeChatAuthActivity, and a type 2 response shows
 * a share-result toast; the activity finishes after either. It also finishes at once when the
 * launching intent is not one the API can handle.
 */
package com.belriTra.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.moreless.tide2.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import io.moreless.tide2.activity.auth.WeChatAuthActivity;
import io.moreless.tide2.util.ContextUtils;
import io.moreless.tide2.wechat.WXAPIHolder;

public final class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;
    private final String tag = "WXEntryActivity";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        wxApi.handleIntent(data, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object belongs to this activity instance and is released through detach in
        // onDestroy, so every handleIntent call relies on onCreate having run first.
        wxApi = WXAPIHolder.INSTANCE.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        if (!wxApi.handleIntent(getIntent(), this)) {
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
        // setIntent keeps getIntent in step with the latest delivery, because this activity may be
        // reused instead of recreated.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        com.tencent.mars.xlog.Log.i(tag, "onResp:  [resp:" + resp.getType() + "] " + resp.errCode + "  " + resp.errStr);
        if (resp.getType() == 1) {
            Intent authIntent = new Intent(this, WeChatAuthActivity.class);
            authIntent.setAction("tide.intent.action.WECHAT_AUTH_RESULT");
            // An existing WeChatAuthActivity is brought forward rather than stacked again.
            authIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            Bundle bundle = new Bundle();
            // The whole response is written into the bundle so its fields reach the auth screen as
            // intent extras.
            resp.toBundle(bundle);
            authIntent.putExtras(bundle);
            this.startActivity(authIntent);
            this.finish();
        } else if (resp.getType() == 2) {
            int errCode = resp.errCode;
            // An error code of -2 finishes with no toast; 0 shows the success text and any other
            // code shows the error text.
            if (errCode != -2) {
                if (errCode != 0) {
                    ContextUtils.showToast(this, R.string.toast_share_error);
                }  else {
                    ContextUtils.showToast(this, R.string.share_success_toast);
                }
            }
            this.finish();
        }
    }
}
