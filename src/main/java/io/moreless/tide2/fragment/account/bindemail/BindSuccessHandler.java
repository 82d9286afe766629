/*
 * Handles a successful bind-email request by opening the verification-code screen for the same
 * address. It does not navigate directly. It passes the fragment and a callback to
 * TransitionHelper.executeAfterResumedDefault, and that callback hands the fragment it receives to
 * VerificationCodeFragment's launcher, together with the e-mail captured at construction. The
 * response body is not read.
 */
package io.moreless.tide2.fragment.account.bindemail;

import io.moreless.tide2.base.TideFragment;
import io.moreless.tide2.base.TransitionHost;
import io.moreless.tide2.fragment.account.VerificationCodeFragment;
import io.moreless.tide2.util.WeakValueHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.KProperty;

import okhttp3.ResponseBody;

// Opens the verification code screen once the code was sent
final class BindSuccessHandler extends Lambda implements Function1 {
    final WeakValueHolder weakFragment;
    final KProperty property;
    final String email;

    @Override
    public Object invoke(Object obj) {
        onSuccess((ResponseBody)obj);
        return Unit.INSTANCE;
    }

    public final void onSuccess(ResponseBody responseBody) {
        // No navigation is scheduled when the holder no longer yields the fragment.
        BindEmailFragment fragment = (BindEmailFragment)weakFragment.getValue(null, property);
        if (fragment != null) {
            // Local one-argument callback that receives a TideFragment and reads email from the
            // enclosing handler instance.
            final class OpenVerification extends Lambda implements Function1 {
                @Override
                public Object invoke(Object obj) {
                    navigate((TideFragment)obj);
                    return Unit.INSTANCE;
                }

                public final void navigate(TideFragment resumedFragment) {
                    VerificationCodeFragment.Launcher.launchBindEmail(resumedFragment, BindSuccessHandler.this.email);
                }

                OpenVerification() {
                    super(1);
                }
            }
            // Navigation is deferred by handing the fragment and the callback to the transition
            // helper rather than launching the next screen here.
            TransitionHost.TransitionHelper.executeAfterResumedDefault(fragment, false, new OpenVerification());
        }
    }

    BindSuccessHandler(WeakValueHolder weakFragment, KProperty property, String email) {
        super(1);
        this.weakFragment = weakFragment;
        this.property = property;
        this.email = email;
    }
}
