package io.moreless.tide2;

import io.moreless.tide2.api.UserApi;
import io.moreless.tide2.model.User;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

import retrofit2.Call;

/**
 * Function reference to UserApi.unbindWeibo, passed to AccountBindingAuth.
 */
final class WeiboUnbindCall extends FunctionReferenceImpl implements Function1<UserApi, Call<User>> {

    public final static WeiboUnbindCall instance = new WeiboUnbindCall();

    WeiboUnbindCall() {
        // These reference details must match UserApi.unbindWeibo.
        super(1, UserApi.class, "unbindWeibo", "unbindWeibo()Lretrofit2/Call;", 0);
    }

    @Override
    public final Call<User> invoke(UserApi userApi) {
        return userApi.unbindWeibo();
    }

}
