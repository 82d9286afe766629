package io.moreless.tide2.auth;

import android.content.Context;

import io.moreless.tide2.fragment.account.login.AccountRouter;
import io.moreless.tide2.model.LoginType;

import kotlin.Unit;

import nl.komponents.kovenant.Promise;

/**
 * Opens the account screen through AccountRouter; it supports neither login nor binding queries.
 */
public final class AccountFragmentAuth extends AuthProvider {
    public AccountFragmentAuth(LoginType type) {
        super(type.getType());
    }

    @Override
    public Promise<AuthResult, Exception> queryBinding(Context context) {
        return Promise.Companion.ofFail(new UnsupportedOperationException(), nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
    }

    @Override
    public Promise<AuthResult, Exception> startBinding(Context context) {
        return Promise.Companion.ofSuccess(new AuthResult.FragmentResult(fragment -> {
            // The mask value 6 leaves the two trailing arguments at their defaults.
            AccountRouter.Companion.openAccount$default(AccountRouter.Companion, fragment, null, null, 6, null);
            return Unit.INSTANCE;
        }), nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
    }

    @Override
    public Promise<AuthResult, Exception> startLogin(Context context) {
        return Promise.Companion.ofFail(new UnsupportedOperationException(), nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
    }
}
