/*
 * Handles a successful request for a phone registration code by opening the code-entry screen for
 * either login or sign-up. The response's existed flag picks the path. An existing account gets
 * launchLogin with a CfmVerifyCodeReqBody; a new one gets launchRegister with a
 * RegisterPhoneReqBody. Both bodies are built from the phone and country code captured at
 * construction.
 */
package io.moreless.tide2.fragment.account.register;

import io.moreless.tide2.base.TideFragment;
import io.moreless.tide2.base.TransitionHost;
import io.moreless.tide2.fragment.account.VerificationCodeFragment;
import io.moreless.tide2.model.requestBody.CfmVerifyCodeReqBody;
import io.moreless.tide2.model.requestBody.RegisterPhoneReqBody;
import io.moreless.tide2.model.response.PhoneRCodeResBody;
import io.moreless.tide2.util.WeakValueHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.KProperty;

final class SendCodeCallback extends Lambda implements Function1 {
    final WeakValueHolder holder;
    final KProperty property;
    final String phone;
    final String nationCode;

    public final void onCodeResponse(final PhoneRCodeResBody response) {
        // The fragment is read back through the holder; if that yields null, the response is
        // dropped and nothing opens.
        RegisterPhoneFragment fragment = (RegisterPhoneFragment) this.holder.getValue(null, this.property);
        if (fragment != null) {
            final class VerifyCodeCallback extends Lambda implements Function1 {
                public final void onFragment(TideFragment tideFragment) {
                    if (response.getExisted()) {
                        // Only the phone number and country code are known here, so the third
                        // field is null.
                        final CfmVerifyCodeReqBody reqBody = new CfmVerifyCodeReqBody(SendCodeCallback.this.phone, SendCodeCallback.this.nationCode, null);
                        VerificationCodeFragment.Launcher.launchLogin(tideFragment, reqBody);
                        return;
                    }
                    RegisterPhoneReqBody reqBody2 = new RegisterPhoneReqBody(SendCodeCallback.this.phone, SendCodeCallback.this.nationCode, null, null);
                    VerificationCodeFragment.Launcher.launchRegister(tideFragment, reqBody2);
                }

                @Override
                public Object invoke(Object p1) {
                    onFragment((TideFragment) p1);
                    return Unit.INSTANCE;
                }

                VerifyCodeCallback() {
                    super(1);
                }
            }
            // Navigation is handed to the fragment's executeAfterResumed with false. The screen is
            // launched from the TideFragment that this call passes in, not from this fragment
            // directly.
            fragment.executeAfterResumed(false, new VerifyCodeCallback());
        }
    }

    @Override
    public Object invoke(Object p1) {
        onCodeResponse((PhoneRCodeResBody) p1);
        return Unit.INSTANCE;
    }

    SendCodeCallback(WeakValueHolder weakHolder, KProperty kProperty, String phone, String nationCode) {
        super(1);
        this.holder = weakHolder;
        this.property = kProperty;
        this.phone = phone;
        this.nationCode = nationCode;
    }
}
