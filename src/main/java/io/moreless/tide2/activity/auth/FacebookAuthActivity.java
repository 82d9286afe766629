/*
 * Signs in through the Facebook SDK and turns the access token into a login or bind request for
 * AbstractAuthActivity. onCreate registers a callback with LoginManager through callbackManager.
 * Both start methods open the same read-permission login, and onActivityResult passes the returned
 * result to callbackManager so that callback fires. The callback chooses login or bind by the
 * launching intent's action, while cancel and error finish the activity with RESULT_CANCELED or
 * result code 2.
 */
package io.moreless.tide2.activity.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class FacebookAuthActivity extends AbstractAuthActivity {
    /**
     * Both flows ask only for public_profile, so the same token serves login and bind.
     */
    private static final ArrayList<String> PERMISSIONS = CollectionsKt.arrayListOf(new String[]{"public_profile"});
    /**
     * The same manager must be registered in onCreate and fed in onActivityResult, or the login
     * result never reaches the callback.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    @Override
    protected void startBindAuth() {
        LoginManager.getInstance().logInWithReadPermissions(this, PERMISSIONS);
    }

    @Override
    protected void startLoginAuth() {
        LoginManager.getInstance().logInWithReadPermissions(this, PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded before super, so the SDK parses its own login result and runs the registered
        // callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onError(FacebookException error) {
                FacebookAuthActivity.this.setResult(2);
                FacebookAuthActivity.this.finish();
            }

            @Override
            public void onSuccess(LoginResult result) {
                String token = result.getAccessToken().getToken();
                String action = FacebookAuthActivity.this.getIntent().getAction();
                // The action set by whoever launched this activity picks the request; any other
                // action leaves the token unused and does not finish the activity.
                if ("tide.intent.action.auth.LOGIN".equals(action)) {
                    FacebookAuthActivity.this.handleLogin(new FacebookLoginRequest(token));
                } else if ("tide.intent.action.auth.BIND".equals(action)) {
                    FacebookAuthActivity.this.handleBind(new FacebookBindRequest(token));
                }
            }

            @Override
            public void onCancel() {
                FacebookAuthActivity.this.setResult(Activity.RESULT_CANCELED);
                FacebookAuthActivity.this.finish();
            }
        });
    }

    @Override
    public String getProviderName() {
        return "facebook";
    }
}
