/*
 * Builds, for handleBind, the Retrofit call that binds a Facebook access token: it wraps the token
 * in a TokenRequestBody and passes it to UserApi.bindFacebook. The call is only created here, not
 * executed.
 */
package io.moreless.tide2.activity.auth;

import io.moreless.tide2.api.UserApi;
import io.moreless.tide2.model.User;
import io.moreless.tide2.model.requestBody.TokenRequestBody;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import retrofit2.Call;

final class FacebookBindRequest extends Lambda<Call<User>> implements Function1<UserApi, Call<User>> {
    final String token;

    @Override
    public final Call<User> invoke(UserApi api) {
        return api.bindFacebook(new TokenRequestBody(token));
    }

    FacebookBindRequest(String token) {
        // Arity one, matching the single UserApi argument of invoke.
        super(1);
        this.token = token;
    }
}
