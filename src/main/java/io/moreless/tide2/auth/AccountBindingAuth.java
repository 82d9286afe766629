/*
 * Login and binding both go through an AbstractAuthActivity subclass. The binding state is checked
 * through a UserApi call supplied by the caller. startLogin and startBinding resolve at once with
 * an IntentResult that holds an intent for that activity and request code 201. queryBinding builds
 * a UserApi from TideServices, runs the supplied call and wraps the user it returns.
 */
package io.moreless.tide2.auth;

import android.content.Context;

import io.moreless.tide2.activity.auth.AbstractAuthActivity;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.api.UserApi;
import io.moreless.tide2.model.User;
import io.moreless.tide2.util.CallAwaitKt;

import kotlin.jvm.functions.Function1;

import nl.komponents.kovenant.KovenantApi;

import nl.komponents.kovenant.Promise;

import retrofit2.Call;

public final class AccountBindingAuth extends AuthProvider {
    private final Class<? extends AbstractAuthActivity> activityClass;
    /**
     * Picks which UserApi endpoint queryBinding runs, so one provider class can serve several
     * account types.
     */
    private final Function1<UserApi, Call<User>> apiCall;

    public AccountBindingAuth(String providerType, Class<? extends AbstractAuthActivity> activityClass, Function1<? super UserApi, ? extends Call<User>> apiCall) {
        super(providerType);
        this.activityClass = activityClass;
        // The cast through the raw type drops the wildcards so that invoke takes a UserApi and
        // returns Call<User>; it is unchecked and does nothing at runtime.
        this.apiCall = (Function1<UserApi, Call<User>>) (Function1) apiCall;
    }

    @Override
    public Promise<AuthResult, Exception> queryBinding(Context context) {
        UserApi userApi = ((TideServices) TideServices.Companion.get(context)).createApi(UserApi.class);
        // A successful call resolves with UnbindSuccess holding the returned user, and a failure
        // of the call passes through as the promise's failure.
        return KovenantApi.then(CallAwaitKt.executeForBody(this.apiCall.invoke(userApi)), (User user) -> new AuthResult.UnbindSuccess(user));
    }

    @Override
    public Promise<AuthResult, Exception> startBinding(Context context) {
        // Resolves at once on the default Kovenant context. startLogin also uses request code 201,
        // so the code alone does not tell a bind result from a login result.
        return Promise.Companion.ofSuccess(new AuthResult.IntentResult(AbstractAuthActivity.Companion.createBindIntent(context, this.activityClass), 201), nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
    }

    @Override
    public Promise<AuthResult, Exception> startLogin(Context context) {
        return Promise.Companion.ofSuccess(new AuthResult.IntentResult(AbstractAuthActivity.Companion.createLoginIntent(context, this.activityClass), 201), nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
    }
}
