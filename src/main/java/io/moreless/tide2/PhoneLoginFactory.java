/*
 * Factory for the phone login type, used as a two-argument function of Context and LoginType; each
 * call returns a new LoginFragmentAuth built from the given LoginType alone, without an unbind
 * request.
 */
package io.moreless.tide2;

import android.content.Context;

import io.moreless.tide2.auth.AuthProvider;
import io.moreless.tide2.auth.LoginFragmentAuth;
import io.moreless.tide2.model.LoginType;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class PhoneLoginFactory extends Lambda<AuthProvider> implements Function2<Context, LoginType, AuthProvider> {

    public final static PhoneLoginFactory instance = new PhoneLoginFactory();

    PhoneLoginFactory() {
        super(2);
    }

    @Override
    public final AuthProvider invoke(Context context, LoginType loginType) {
        return new LoginFragmentAuth(loginType);
    }

}
