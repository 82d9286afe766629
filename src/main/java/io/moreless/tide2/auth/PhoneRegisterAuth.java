/*
 * The provider type comes from the LoginType's type string, and that string is checked only when
 * the returned fragment action runs. Nothing is shown when startLogin is called, only when the
 * receiver invokes the action with a fragment.
 */
package io.moreless.tide2.auth;

import android.content.Context;

import io.moreless.tide2.fragment.account.register.RegisterEmailFragment;
import io.moreless.tide2.fragment.account.register.RegisterPhoneFragment;
import io.moreless.tide2.model.LoginType;

import kotlin.Unit;

import nl.komponents.kovenant.Promise;

/**
 * Registration only: starting a login opens a registration screen; binding and binding queries
 * always fail with UnsupportedOperationException.
 */
public final class PhoneRegisterAuth extends AuthProvider {
    public PhoneRegisterAuth(LoginType type) {
        super(type.getType());
    }

    @Override
    public Promise<AuthResult, Exception> queryBinding(Context context) {
        return Promise.Companion.ofFail(new UnsupportedOperationException(), nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
    }

    @Override
    public Promise<AuthResult, Exception> startLogin(Context context) {
        return Promise.Companion.ofSuccess(new AuthResult.FragmentResult(fragment -> {
            // Every type except "register_phone" leads to the email registration screen, including
            // unknown values; only an exact, case-sensitive match shows RegisterPhoneFragment.
            String type = getType();
            if (!type.equals("register_phone")) {
                RegisterEmailFragment.Companion.show(fragment);
            } else {
                // Here the nested holder is named companion in lowercase, while
                // RegisterEmailFragment uses Companion.
                RegisterPhoneFragment.companion.show(fragment);
            }
            return Unit.INSTANCE;
        }), nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
    }

    @Override
    public Promise<AuthResult, Exception> startBinding(Context context) {
        return Promise.Companion.ofFail(new UnsupportedOperationException(), nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
    }
}
