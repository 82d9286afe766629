/*
 * Builds, for handleLogin, the Retrofit call that logs in with a Facebook access token by wrapping
 * it in a TokenRequestBody for UserApi.loginFacebook. The call is created here but not executed.
 */
package io.moreless.tide2.activity.auth;

import io.moreless.tide2.api.UserApi;
import io.moreless.tide2.model.User;
import io.moreless.tide2.model.requestBody.TokenRequestBody;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import retrofit2.Call;

final class FacebookLoginRequest extends Lambda<Call<User>> implements Function1<UserApi, Call<User>> {
    final String token;

    @Override
    public final Call<User> invoke(UserApi api) {
        return api.loginFacebook(new TokenRequestBody(token));
    }

    FacebookLoginRequest(String token) {
        // Arity one, matching invoke's single UserApi argument.
        super(1);
        this.token = token;
    }
}
