/*
 * Runs after the registration-code request ends, whether it succeeded or failed. It posts a
 * SendVerifyCodeResponseEvent, the counterpart of the request event posted before sending, and
 * re-enables the submit button.
 */
package io.moreless.tide2.fragment.account.register;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.model.event.SendVerifyCodeResponseEvent;
import io.moreless.tide2.util.WeakValueHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.KProperty;

import org.greenrobot.eventbus.EventBus;

final class SendCodeDoneCallback extends Lambda implements Function0 {
    final WeakValueHolder holder;
    final KProperty property;

    @Override
    public Object invoke() {
        onDone();
        return Unit.INSTANCE;
    }

    public final void onDone() {
        // The event is posted first, so it goes out even when the fragment is gone.
        EventBus.getDefault().post(new SendVerifyCodeResponseEvent());
        RegisterPhoneFragment fragment = (RegisterPhoneFragment) this.holder.getValue(null, this.property);
        if (fragment != null) {
            // Both the fragment and its cached button may be null after the view is destroyed; in
            // either case the button is left untouched.
            TideButton submitBtn = (TideButton) fragment.findCachedView(R.id.submitBtn);
            if (submitBtn != null) {
                submitBtn.setEnabled(true);
            }
        }
    }

    SendCodeDoneCallback(WeakValueHolder weakHolder, KProperty kProperty) {
        super(0);
        this.holder = weakHolder;
        this.property = kProperty;
    }
}
