/*
 * Builds, for handleLogin, the Retrofit call that logs in with a Google account: it reads the
 * account's ID token and passes it to UserApi.loginGoogle inside a TokenRequestBody. The call is
 * only created here.
 */
package io.moreless.tide2.activity.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import io.moreless.tide2.api.UserApi;
import io.moreless.tide2.model.User;
import io.moreless.tide2.model.requestBody.TokenRequestBody;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import retrofit2.Call;

final class GoogleLoginRequest extends Lambda<Call<User>> implements Function1<UserApi, Call<User>> {
    final GoogleSignInAccount account;

    @Override
    public final Call<User> invoke(UserApi api) {
        String token = account.getIdToken();
        // Throws NullPointerException when no ID token was issued, which depends on the options
        // built in GoogleAuthActivity.onCreate requesting one.
        Intrinsics.checkNotNull(token);
        return api.loginGoogle(new TokenRequestBody(token));
    }

    GoogleLoginRequest(GoogleSignInAccount account) {
        super(1);
        this.account = account;
    }
}
