/*
 * Handles success of the bind sign-in task by handing the account to the activity's handleBind as
 * a GoogleBindRequest, but only while the holder still yields the activity. The Object overload is
 * what successUi calls: it casts the argument and returns Unit.
 */
package io.moreless.tide2.activity.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import io.moreless.tide2.util.WeakValueHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.KProperty;

final class GoogleBindSuccess extends Lambda implements Function1 {
    final WeakValueHolder holder;
    final KProperty weakThisRef;

    public final void invoke(GoogleSignInAccount account) {
        AbstractAuthActivity activity = (GoogleAuthActivity) holder.getValueIfNotNull(null, weakThisRef);
        // If the holder yields null, nothing is done and the account is dropped.
        if (activity != null) {
            activity.handleBind(new GoogleBindRequest(account));
        }
    }

    @Override
    public Object invoke(Object account) {
        invoke((GoogleSignInAccount) account);
        return Unit.INSTANCE;
    }

    GoogleBindSuccess(WeakValueHolder holder, KProperty weakThisRef) {
        // Arity one, for the single account argument.
        super(1);
        this.holder = holder;
        this.weakThisRef = weakThisRef;
    }
}
