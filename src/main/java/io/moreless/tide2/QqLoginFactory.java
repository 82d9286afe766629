/*
 * Factory for the qq login type, used as a two-argument function of Context and LoginType. Each
 * call returns a new AccountBindingAuth keyed by the type's string, using QQAuthActivity to sign
 * in and the shared QqUnbindCall, which calls UserApi.unbindQQ, to unbind.
 */
package io.moreless.tide2;

import android.content.Context;

import io.moreless.tide2.auth.AccountBindingAuth;
import io.moreless.tide2.auth.AuthProvider;
import io.moreless.tide2.activity.auth.QQAuthActivity;
import io.moreless.tide2.model.LoginType;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class QqLoginFactory extends Lambda<AuthProvider> implements Function2<Context, LoginType, AuthProvider> {

    public final static QqLoginFactory instance = new QqLoginFactory();

    QqLoginFactory() {
        super(2);
    }

    @Override
    public final AuthProvider invoke(Context context, LoginType loginType) {
        return new AccountBindingAuth(
                loginType.getType(), QQAuthActivity.class, QqUnbindCall.instance);
    }

}
