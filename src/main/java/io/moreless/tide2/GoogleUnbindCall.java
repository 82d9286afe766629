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
final class GoogleUnbindCall extends FunctionReferenceImpl implements Function1<UserApi, Call<User>> {

    public final static GoogleUnbindCall instance = new GoogleUnbindCall();

    GoogleUnbindCall() {
        // The arity, name and signature must match the UserApi method.
        super(1, UserApi.class, "unbindGoogle", "unbindGoogle()Lretrofit2/Call;", 0);
    }

    @Override
    public final Call<User> invoke(UserApi userApi) {
        return userApi.unbindGoogle();
    }

}
