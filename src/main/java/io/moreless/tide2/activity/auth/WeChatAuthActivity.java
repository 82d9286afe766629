/*
 * WeChat sign-in works in two steps. sendAuthRequest asks the WeChat app for an authorization
 * code, and the answer arrives later as a new intent. onNewIntent turns that intent's extras into
 * a SendAuth.Resp and maps the cancel and error codes to this screen's results. It then exchanges
 * the code for an access token and openid through WeChatApi and passes both to handleLogin or
 * handleBind. wxApi is created in onCreate, before onPostCreate starts the request, and detached
 * in onDestroy.
 */
package io.moreless.tide2.activity.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.moreless.tide2.api.ApiClient;
import io.moreless.tide2.api.WeChatApi;
import io.moreless.tide2.model.requestBody.WeChatReqBody;
import io.moreless.tide2.model.wechat.WXAccessTokenEntity;
import io.moreless.tide2.wechat.WXAPIHolder;

import kotlin.Unit;

import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.ui.KovenantUiApi;

/**
 * Signs in with WeChat: sends the auth request to WeChat, receives the answer from WXEntryActivity (action
 * tide.intent.action.WECHAT_AUTH_RESULT), trades its code for an access token and hands that on to login or bind.
 */
public final class WeChatAuthActivity extends AbstractAuthActivity {
    private static final String ACTION_AUTH_RESULT = "tide.intent.action.WECHAT_AUTH_RESULT";
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIHolder.INSTANCE.createWXAPI(this, APP_ID, true);
    }

    private void sendAuthRequest() {
        // Registers the app id with WeChat before each request.
        wxApi.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // state carries the provider name along with the request.
        req.state = getProviderName();
        // False when WeChat is missing or too old: no answer will come.
        if (!wxApi.sendReq(req)) {
            setResult(RESULT_FAILED);
            finish();
        }
    }

    @Override
    protected void startLoginAuth() {
        sendAuthRequest();
    }

    @Override
    protected void startBindAuth() {
        sendAuthRequest();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The starting intent is kept: its action still says whether this is a login or a bind.
        if (!ACTION_AUTH_RESULT.equals(intent.getAction()) || intent.getExtras() == null) {
            return;
        }
        // The extras are read back into a response object whose errCode and code drive the checks
        // below.
        SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
        if (resp.errCode == SendAuth.Resp.ErrCode.ERR_USER_CANCEL) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        // Any other error code, or an OK answer without a code, leaves nothing to exchange.
        if (resp.errCode != SendAuth.Resp.ErrCode.ERR_OK || resp.code == null) {
            setResult(RESULT_FAILED);
            finish();
            return;
        }
        final String code = resp.code;
        // The exchange is a blocking call, so it runs in a background task; an IOException is
        // wrapped so that the promise fails.
        Promise<WXAccessTokenEntity, Exception> token = KovenantApi.task(() -> {
            try {
                // The grant type authorization_code is the standard OAuth 2.0 exchange of a code
                // for a token.
                return app.net.call.ResponseHelper.requireBody(ApiClient.INSTANCE.create(WeChatApi.class)
                        .getWeChatAccessToken(APP_ID, APP_SECRET, code, "authorization_code").execute());
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        });
        KovenantUiApi.successUi(token, entity -> {
            WeChatReqBody body = new WeChatReqBody(entity.getAccessToken(), entity.getOpenid());
            if (ACTION_BIND.equals(getIntent().getAction())) {
                handleBind(api -> api.bindWechat(body));
            } else {
                handleLogin(api -> api.loginWechat(body));
            }
            return Unit.INSTANCE;
        });
        // A failed exchange ends the screen as a failure before any login or bind call is made.
        KovenantUiApi.failUi(token, error -> {
            setResult(RESULT_FAILED);
            finish();
            return Unit.INSTANCE;
        });
    }

    @Override
    protected void onDestroy() {
        if (wxApi != null) {
            // Detached before super.onDestroy, and only if onCreate got far enough to create it.
            wxApi.detach();
        }
        super.onDestroy();
    }

    @Override
    public String getProviderName() {
        return "wechat";
    }
}
