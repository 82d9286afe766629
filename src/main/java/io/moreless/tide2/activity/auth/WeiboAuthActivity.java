/*
 * Weibo sign-in for both login and bind. onCreate builds and registers the SDK client, and
 * startLoginAuth and startBindAuth both call authorize. When the token arrives, the shared
 * listener picks the UserApi call from the intent action. onActivityResult hands the SDK's result
 * to authorizeCallback, which drives the listener.
 */
package io.moreless.tide2.activity.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import io.moreless.tide2.model.requestBody.TokenRequestBody;

/**
 * Signs in with Weibo and hands the access token on to login or bind, depending on the intent action.
 */
public final class WeiboAuthActivity extends AbstractAuthActivity {
    private IWBAPI weiboApi;

    private final WbAuthListener listener = new WbAuthListener() {
        @Override
        public void onComplete(Oauth2AccessToken accessToken) {
            // A null token object and a null token string both end as a failure without any server
            // call.
            String token = accessToken != null ? accessToken.getAccessToken() : null;
            if (token == null) {
                setResult(RESULT_FAILED);
                finish();
            } else if (ACTION_BIND.equals(getIntent().getAction())) {
                handleBind(api -> api.bindWeibo(new TokenRequestBody(token)));
            } else {
                handleLogin(api -> api.loginWeibo(new TokenRequestBody(token)));
            }
        }

        @Override
        public void onError(UiError error) {
            setResult(RESULT_FAILED);
            finish();
        }

        @Override
        public void onCancel() {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weiboApi = WBAPIFactory.createWBAPI(this);
        // Registered in onCreate, so the client is ready when onPostCreate starts authorize. The
        // AuthInfo holds the app key, the redirect address and the requested scopes.
        weiboApi.registerApp(this, new AuthInfo(this, "WEIBO_APP_KEY", "http://share.example", "email,follow_app_official_microblog,invitation_write"));
    }

    @Override
    protected void startLoginAuth() {
        // Login and bind authorize the same way; only the listener's handling of the token
        // differs.
        weiboApi.authorize(this, listener);
    }

    @Override
    protected void startBindAuth() {
        weiboApi.authorize(this, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        weiboApi.authorizeCallback(this, requestCode, resultCode, data);
    }

    @Override
    public String getProviderName() {
        return "weibo";
    }
}
