/*
 * The provider type comes from the LoginType's type string. startLogin returns a FragmentResult,
 * and the phone login screen opens only when the receiver invokes that action with its fragment,
 * not when startLogin is called.
 */
package io.moreless.tide2.auth;

import android.content.Context;

import io.moreless.tide2.fragment.account.login.AccountRouter;
import io.moreless.tide2.model.LoginType;

import kotlin.Unit;

import nl.komponents.kovenant.Promise;

/**
 * Routes to the login screen as a fragment action when a login is started.
 */
public final class LoginFragmentAuth extends AuthProvider {
    public LoginFragmentAuth(LoginType type) {
        super(type.getType());
    }

    @Override
    public Promise<AuthResult, Exception> queryBinding(Context context) {
        // Fails on the default Kovenant context, so callers handle the unsupported query on the
        // promise's failure path.
        return Promise.Companion.ofFail(new UnsupportedOperationException(), nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
    }

    @Override
    public Promise<AuthResult, Exception> startLogin(Context context) {
        return Promise.Companion.ofSuccess(new AuthResult.FragmentResult(fragment -> {
            AccountRouter.Navigator.openPhoneLogin(fragment);
            // The action is a Kotlin Function1, so it ends by returning Unit.INSTANCE.
            return Unit.INSTANCE;
        }), nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
    }

    /**
     * Binding is not offered; only startLogin produces a result.
     */
    @Override
    public Promise<AuthResult, Exception> startBinding(Context context) {
        return Promise.Companion.ofFail(new UnsupportedOperationException(), nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
    }
}
