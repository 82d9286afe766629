/*
 * Reports a failed bind-email request on the fragment, but only when the holder still yields the
 * fragment. A RequestErrorException with code 10002 becomes an error on the e-mail input layout.
 * Every other exception produces a short toast.
 */
package io.moreless.tide2.fragment.account.bindemail;

import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;

import io.moreless.tide2.R;
import io.moreless.tide2.error.RequestErrorException;
import io.moreless.tide2.util.TextInputKt;
import io.moreless.tide2.util.WeakValueHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.KProperty;

// Shows why binding the e-mail failed
final class BindFailureHandler extends Lambda implements Function1 {
    final WeakValueHolder weakFragment;
    final KProperty property;

    @Override
    public Object invoke(Object obj) {
        // The promise library passes the failure as Object; it is cast to Exception here.
        onError((Exception)obj);
        return Unit.INSTANCE;
    }

    public final void onError(Exception exception) {
        // Null when the holder no longer yields the fragment; the failure is then dropped with no
        // message.
        BindEmailFragment fragment = (BindEmailFragment)weakFragment.getValue(null, property);
        if (fragment != null) {
            // The instanceof test runs first, so the cast to RequestErrorException happens only
            // for request errors.
            if ((exception instanceof RequestErrorException) && ((RequestErrorException)exception).getError().getCode() == 10002) {
                TextInputKt.showErrorRes(((TextInputLayout)fragment.findCachedView(R.id.emailInputLayout)), io.moreless.tide2.R.string.error_email_already_used);
            } else {
                Toast.makeText(fragment.requireContext(), io.moreless.tide2.R.string.toast_bind_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    BindFailureHandler(WeakValueHolder weakFragment, KProperty property) {
        super(1);
        this.weakFragment = weakFragment;
        this.property = property;
    }
}
