/*
 * Runs Tencent's QQ login for both login and bind. The bind flag, set by the start method, tells
 * the shared listener which UserApi call receives the token. onActivityResult feeds the SDK's
 * result back to that listener.
 */
package io.moreless.tide2.activity.auth;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import io.moreless.tide2.R;
import io.moreless.tide2.model.requestBody.TokenRequestBody;

/**
 * Signs in with QQ and hands the access token on to login or bind, depending on the intent action.
 */
public final class QQAuthActivity extends AbstractAuthActivity {
    private Tencent tencent;
    private boolean bind;

    private final IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // A response that is not JSON, or has no access_token key, gives null and ends as a
            // failure.
            String token = response instanceof JSONObject ? ((JSONObject) response).optString("access_token", null) : null;
            if (token == null) {
                setResult(RESULT_FAILED);
                finish();
                return;
            }
            if (bind) {
                handleBind(api -> api.bindQq(new TokenRequestBody(token)));
            } else {
                handleLogin(api -> api.loginQq(new TokenRequestBody(token)));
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

        @Override
        public void onWarning(int code) {
        }
    };

    private Tencent tencent() {
        if (tencent == null) {
            // Created on first use, with the app id from resources and the application context,
            // then reused.
            tencent = Tencent.createInstance(getString(R.string.qq_app_id), getApplicationContext());
        }
        return tencent;
    }

    @Override
    protected void startLoginAuth() {
        // Set before login starts, because the listener reads it when the token arrives.
        bind = false;
        tencent().login(this, "all", listener);
    }

    @Override
    protected void startBindAuth() {
        bind = true;
        tencent().login(this, "all", listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK delivers the login result through this call, which in turn invokes the listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }

    @Override
    public String getProviderName() {
        return "qq";
    }
}
