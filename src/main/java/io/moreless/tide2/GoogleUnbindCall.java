package io.moreless.tide2;

import io.moreless.tide2.api.UserApi;
import io.moreless.tide2.model.User;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

import retrofit2.Call;

/**
 * Function reference to UserApi.unbindGoogle, used by AccountBindingAuth to unlink a Google
 * account.
 */
final class GoogleUnbindCall extends FunctionReferenceImpl implements Function1 {

    public final static GoogleUnbindCall instance = new GoogleUnbindCall();

    GoogleUnbindCall() {
        // The arity, name and signature must match the UserApi method.
        super(1, UserApi.class, "unbindGoogle", "unbindGoogle()Lretrofit2/Call;", 0);
    }

    @Override
    public final Object invoke(Object userApi) {
        // FunctionReference implements FunctionBase raw, so from Java Function1 can only be
        // implemented raw as well; this erased invoke is the one callers through Function1 reach.
        return invoke((UserApi) userApi);
    }

    public final Call<User> invoke(UserApi userApi) {
        return userApi.unbindGoogle();
    }

}
