/*
 * Factory for the username login type, used as a two-argument function of Context and LoginType;
 * each call returns a new AccountFragmentAuth built from the given LoginType alone, with no unbind
 * request involved.
 */
package io.moreless.tide2;

import android.content.Context;

import io.moreless.tide2.auth.AccountFragmentAuth;
import io.moreless.tide2.auth.AuthProvider;
import io.moreless.tide2.model.LoginType;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class UsernameLoginFactory extends Lambda<AuthProvider> implements Function2<Context, LoginType, AuthProvider> {

    public final static UsernameLoginFactory instance = new UsernameLoginFactory();

    UsernameLoginFactory() {
        super(2);
    }

    @Override
    public final AuthProvider invoke(Context context, LoginType loginType) {
        return new AccountFragmentAuth(loginType);
    }
}
