/*
 * Factory for the email registration login type, used as a two-argument function of Context and
 * LoginType; each call returns a new PhoneRegisterAuth built from the given LoginType alone.
 */
package io.moreless.tide2;

import android.content.Context;

import io.moreless.tide2.auth.AuthProvider;
import io.moreless.tide2.auth.PhoneRegisterAuth;
import io.moreless.tide2.model.LoginType;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class EmailRegisterFactory extends Lambda<AuthProvider> implements Function2<Context, LoginType, AuthProvider> {

    public final static EmailRegisterFactory instance = new EmailRegisterFactory();

    EmailRegisterFactory() {
        super(2);
    }

    @Override
    public final AuthProvider invoke(Context context, LoginType loginType) {
        return new PhoneRegisterAuth(loginType);
    }
}
