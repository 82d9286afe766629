/*
 * The provider type comes from the LoginType's type string. The one successful path returns a
 * FragmentResult, so no navigation happens until the receiver runs the action with its fragment.
 */
package io.moreless.tide2.auth;

import android.content.Context;

import io.moreless.tide2.fragment.account.login.AccountRouter;
import io.moreless.tide2.model.LoginType;

import kotlin.Unit;

import nl.komponents.kovenant.Promise;

/**
 * Starting a login opens the password login screen through AccountRouter; it supports neither
 * binding nor binding queries.
 */
public final class AccountFragmentAuth extends AuthProvider {
    public AccountFragmentAuth(LoginType type) {
        super(type.getType());
    }

    @Override
    public Promise<AuthResult, Exception> queryBinding(Context context) {
        // Fails through the promise instead of throwing, so callers meet the unsupported case on
        // the failure path; startBinding does the same.
        return Promise.Companion.ofFail(new UnsupportedOperationException(), nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
    }

    @Override
    public Promise<AuthResult, Exception> startLogin(Context context) {
        return Promise.Companion.ofSuccess(new AuthResult.FragmentResult(fragment -> {
            // No username or password is filled in.
            AccountRouter.Navigator.openPswLogin(fragment, null, null);
            // The action is a Kotlin Function1, so it must return Unit.INSTANCE.
            return Unit.INSTANCE;
        }), nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
    }

    @Override
    public Promise<AuthResult, Exception> startBinding(Context context) {
        return Promise.Companion.ofFail(new UnsupportedOperationException(), nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
    }
}
