/*
 * Signs in with Google and hands the account's ID token to AbstractAuthActivity as a login or bind
 * request. onCreate builds the GoogleSignInClient that both start methods need; they launch its
 * sign-in intent with request codes 101 and 102. onActivityResult reads the account from the
 * returned intent in a Kovenant task, then sends success to GoogleLoginSuccess or
 * GoogleBindSuccess and failure to the matching failure callback. Each callback reaches the
 * activity only through a holder.
 */
package io.moreless.tide2.activity.auth;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import io.moreless.tide2.util.WeakDelegates;
import io.moreless.tide2.util.WeakValueHolder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.ui.KovenantUiApi;

public final class GoogleAuthActivity extends AbstractAuthActivity {
    /**
     * Holds one entry, the weakThis property reference, which the callbacks pass along with the
     * holder to getValueIfNotNull.
     */
    static final KProperty[] $$delegatedProperties;
    /**
     * Set in onCreate; the start methods throw UninitializedPropertyAccessException if they run
     * before it.
     */
    private GoogleSignInClient signInClient;

    static {
        KProperty[] properties = new KProperty[1];
        PropertyReference0Impl weakThisProperty = new PropertyReference0Impl(GoogleAuthActivity.class, "weakThis", "<v#0>", 0);
        Reflection.property0(weakThisProperty);
        properties[0] = weakThisProperty;
        $$delegatedProperties = properties;
    }

    @Override
    protected void startBindAuth() {
        GoogleSignInClient signInClient = this.signInClient;
        if (signInClient == null) {
            Intrinsics.throwUninitializedPropertyAccessException("googleSignInClient");
            // Never reached, because the call above always throws; the throw only lets the
            // compiler treat the local as non-null afterward.
            throw null;
        }
        startActivityForResult(signInClient.getSignInIntent(), 102);
    }

    @Override
    protected void startLoginAuth() {
        GoogleSignInClient signInClient = this.signInClient;
        if (signInClient == null) {
            Intrinsics.throwUninitializedPropertyAccessException("googleSignInClient");
            throw null;
        }
        startActivityForResult(signInClient.getSignInIntent(), 101);
    }

    // Request code 101 comes back from a login, 102 from binding an account
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The callbacks receive this holder and property reference instead of the activity itself,
        // and each one skips its work when the holder yields null.
        WeakValueHolder weakThis = WeakDelegates.weak(this);
        KProperty weakThisProperty = $$delegatedProperties[0];
        if (requestCode == 101) {
            // The task body runs off the main thread; a thrown exception rejects the promise, so
            // failUi runs instead of successUi.
            Promise promise = KovenantApi.task(new GoogleSignInFromIntent(data));
            KovenantUiApi.successUi(promise, new GoogleLoginSuccess(weakThis, weakThisProperty));
            KovenantUiApi.failUi(promise, new GoogleLoginFailure(weakThis, weakThisProperty));
        } else if (requestCode == 102) {
            Promise promise = KovenantApi.task(new GoogleBindSignInFromIntent(data));
            KovenantUiApi.successUi(promise, new GoogleBindSuccess(weakThis, weakThisProperty));
            KovenantUiApi.failUi(promise, new GoogleBindFailure(weakThis, weakThisProperty));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        // The ID token must be requested, because GoogleLoginRequest and GoogleBindRequest read
        // getIdToken and fail on null.
        builder.requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com");
        builder.requestEmail();
        signInClient = GoogleSignIn.getClient(this, builder.build());
    }

    @Override
    public String getProviderName() {
        return "google";
    }
}
