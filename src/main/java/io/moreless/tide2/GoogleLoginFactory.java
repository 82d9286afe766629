/*
 * Factory for the google login type, used as a two-argument function of Context and LoginType.
 * Each call returns a new AccountBindingAuth keyed by the type's string, using GoogleAuthActivity
 * to sign in and the shared GoogleUnbindCall, which calls UserApi.unbindGoogle, to unbind.
 */
package io.moreless.tide2;

import android.content.Context;

import io.moreless.tide2.auth.AccountBindingAuth;
import io.moreless.tide2.auth.AuthProvider;
import io.moreless.tide2.activity.auth.GoogleAuthActivity;
import io.moreless.tide2.model.LoginType;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class GoogleLoginFactory extends Lambda<AuthProvider> implements Function2<Context, LoginType, AuthProvider> {

    public final static GoogleLoginFactory instance = new GoogleLoginFactory();

    GoogleLoginFactory() {
        super(2);
    }

    @Override
    public final AuthProvider invoke(Context context, LoginType loginType) {
        return new AccountBindingAuth(
                loginType.getType(), GoogleAuthActivity.class, GoogleUnbindCall.instance);
    }
}
