package io.moreless.tide2;

import io.moreless.tide2.api.UserApi;
import io.moreless.tide2.model.User;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

import retrofit2.Call;

/**
 * Function reference to UserApi.unbindQQ, used by AccountBindingAuth to unbind QQ.
 */
final class QqUnbindCall extends FunctionReferenceImpl implements Function1 {

    public final static QqUnbindCall instance = new QqUnbindCall();

    QqUnbindCall() {
        // The name and signature must match UserApi.unbindQQ.
        super(1, UserApi.class, "unbindQQ", "unbindQQ()Lretrofit2/Call;", 0);
    }

    @Override
    public final Object invoke(Object userApi) {
        // FunctionReference implements FunctionBase raw, so from Java Function1 can only be
        // implemented raw as well; this erased invoke is the one callers through Function1 reach.
        return invoke((UserApi) userApi);
    }

    public final Call<User> invoke(UserApi userApi) {
        return userApi.unbindQQ();
    }

}
