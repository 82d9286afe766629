/*
 * Runs the phone-login screen. The submit button first checks that the policy is agreed to and
 * that the phone number is not empty. It then asks the user API for a login verification code,
 * using the number and the country code read from the nation label. The request is a Kovenant
 * promise with three UI-thread callbacks: success moves on to the verification-code screen,
 * failure turns error codes into a toast or a field error, and completion re-enables the button.
 * Each callback reads the fragment back through a weak holder, and a SendVerifyCodeRequestEvent /
 * SendVerifyCodeResponseEvent pair on the default EventBus brackets every request.
 */
package io.moreless.tide2.fragment.account.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.FixedTextInputEditText;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.CountryListActivity;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.api.UserApi;
import io.moreless.tide2.base.TideFragment;
import io.moreless.tide2.common.view.PhoneInputEdittext;
import io.moreless.tide2.common.view.PolicyView;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.error.RequestErrorException;
import io.moreless.tide2.fragment.account.VerificationCodeFragment;
import io.moreless.tide2.fragment.account.register.RegisterFragment;
import io.moreless.tide2.model.event.SendVerifyCodeRequestEvent;
import io.moreless.tide2.model.event.SendVerifyCodeResponseEvent;
import io.moreless.tide2.model.requestBody.CfmVerifyCodeReqBody;
import io.moreless.tide2.model.requestBody.PhoneVerifyCodeReqBody;
import io.moreless.tide2.util.CallAwaitKt;
import io.moreless.tide2.util.ContextUtils;
import io.moreless.tide2.util.WeakDelegates;
import io.moreless.tide2.util.WeakValueHolder;

import java.util.Arrays;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.KProperty;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Reflection;

import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.ui.KovenantUiApi;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoginPhoneFragment extends TideFragment implements AccountRouter.PageVisibilityListener {

    /**
     * Holds one property reference, built in the static block. It is only used as the key argument
     * when the weak holder's value is read back.
     */
    static final KProperty[] binding;

    /**
     * Maps view ids to the views found for them. It is created lazily by findCachedView and
     * emptied when the view is destroyed.
     */
    private HashMap viewCache;

    private final String logTag = "LoginPhoneFragment";

    @Override
    public void onActivityCreated(Bundle savedState) {
        Log.d(logTag, "onActivityCreated");
        super.onActivityCreated(savedState);

        ((ImageView) ((PolicyView) findCachedView(R.id.policyView)).findChild(R.id.labelPolicy)).setSelected(true);

        // The listeners are attached here, after the view exists, because findCachedView returns
        // null when there is no root view.
        findCachedView(R.id.nationNumTv).setOnClickListener(view -> {
                    openCountryList();
                }
        );
        findCachedView(R.id.toRegisterBtn).setOnClickListener(view -> {
                    showRegisterDialog();
                }
        );
        findCachedView(R.id.submitBtn).setOnClickListener(view -> {

                    // If the policy is not agreed to, the tap does nothing and no message is
                    // shown.
                    if (!((PolicyView) findCachedView(R.id.policyView)).isAgreed()) {
                        return;
                    }

                    Editable phoneEdt = ((FixedTextInputEditText) findCachedView(R.id.phoneEdt)).getText();
                    String phone = String.valueOf(phoneEdt);
                    String nation;
                    String nationText = ((TextView) findCachedView(R.id.nationNumTv)).getText().toString();
                    // The label shows the code with a leading plus, so "+86" becomes "86". Text
                    // without a plus is passed on unchanged.
                    nation = StringsKt.removePrefix(nationText, "+");

                    if (isPhoneValid(phone)) {
                        dispatchSendVerifyCode(phone, nation);
                    }
                }
        );
    }

    /**
     * Checks only for emptiness. It clears any earlier error, and for an empty number it shows the
     * error on the input layout and moves focus to the field. Any non-empty text passes.
     */
    private boolean isPhoneValid(@NotNull String phone) {
        ((PhoneInputEdittext) findCachedView(R.id.inputLayout)).clearError();
        if (phone.length() == 0) {
            ((PhoneInputEdittext) findCachedView(R.id.inputLayout)).showError(getString(io.moreless.tide2.R.string.error_phone_null));
            findCachedView(R.id.phoneEdt).requestFocus();
            return false;
        }
        return true;
    }

    private void openCountryList() {
        CountryListActivity.Launcher.startForResult(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        CountryListActivity.Launcher launcher = CountryListActivity.Launcher;
        // The label changes only for the country list's own request code with RESULT_OK. A
        // cancelled pick leaves the label as it was.
        if (requestCode == launcher.getRequestCode() && resultCode == Activity.RESULT_OK) {
            String code = data == null ? null : data.getStringExtra(launcher.getExtraKey());
            TextView textView = (TextView) findCachedView(R.id.nationNumTv);
            Object[] objects = {code};
            // Puts the picked code into the format_nation_num string. The submit handler later
            // strips the leading plus from this label text.
            String tex = String.format(getString(io.moreless.tide2.R.string.format_nation_num), Arrays.copyOf(objects, objects.length));
            textView.setText(tex);
        }
    }

    private void showRegisterDialog() {
        // When the fragment has no fragment manager, the register dialog is simply not shown.
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        (new RegisterFragment()).show(fm, "RegisterDialog");
    }

    // 点击发送验证码之后
    private void dispatchSendVerifyCode(@NotNull String phone, @NotNull String nationCode) {

        // Posted before the request starts. SendFinishedHandler posts the matching response event
        // after either outcome, so listeners see one pair per request.
        EventBus.getDefault().post(new SendVerifyCodeRequestEvent());

        TideButton submitBtn = (TideButton) findCachedView(R.id.submitBtn);
        // Disabled to block repeat taps while the request runs. Only SendFinishedHandler enables
        // it again.
        submitBtn.setEnabled(false);

        UserApi api = ((TideServices) TideServices.get(getContext())).getApi(UserApi.class);
        PhoneVerifyCodeReqBody body = new PhoneVerifyCodeReqBody(phone, nationCode);
        // Holds the fragment weakly. Callbacks that run after the fragment is gone then get null
        // instead of keeping the fragment alive.
        WeakValueHolder holder = WeakDelegates.weak(this);
        KProperty property = binding[0];
        // Wraps the login-code call in a promise. VerifyCodeHandler reads its success value as a
        // Number.
        Promise deferred = CallAwaitKt.executeForStatus(api.requestPhoneLogin(body));
        KovenantUiApi.successUi(deferred, new VerifyCodeHandler(holder, property, phone, nationCode));

        // Failure callback. It acts only while the fragment is still held, still has a view and is
        // attached to an activity.
        final class SendFailureHandler extends Lambda implements Function1 {
            public final void onFailure(@NotNull Exception it) {
                LoginPhoneFragment fragment = (LoginPhoneFragment) holder.getValue(null, property);
                LoginPhoneFragment target = null;
                if (fragment != null) {
                    // only react while the fragment still has its view
                    boolean hasView = fragment.getView() != null;
                    if (hasView) {
                        target = fragment;
                    }

                    if (target != null) {
                        Activity activity = target.getActivity();
                        if (activity == null) {
                            return;
                        }

                        // Code 10001 shows the account-not-found toast and 10004 marks the phone
                        // field with an error. Other server codes show nothing. Exceptions that
                        // are not request errors show the generic send-failed toast.
                        if (it instanceof RequestErrorException) {
                            int code = ((RequestErrorException) it).getError().getCode();
                            switch (code) {
                                case 10001:
                                    ContextUtils.showToast(activity, io.moreless.tide2.R.string.toast_account_not_found);
                                    break;
                                case 10004:
                                    ((PhoneInputEdittext) target.findCachedView(R.id.inputLayout)).showError(LoginPhoneFragment.this.getString(io.moreless.tide2.R.string.error_phone_error));
                            }
                        } else {
                            Toast.makeText(activity, activity.getResources().getString(io.moreless.tide2.R.string.toast_verify_send_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public Object invoke(Object p1) {
                onFailure((Exception) p1);
                return Unit.INSTANCE;
            }

            SendFailureHandler() {
                super(1);
            }
        }
        KovenantUiApi.failUi(deferred, new SendFailureHandler());

        // alwaysUi runs after success or failure, so re-enabling the button and posting the
        // response event happen on both paths.
        KovenantUiApi.alwaysUi(deferred, new SendFinishedHandler(holder, property));
    }

    public LoginPhoneFragment() {
    }

    /**
     * Success callback. The int result is not used; if the fragment is still held, it queues the
     * move to the verification-code screen with the same phone and country code.
     */
    static final class VerifyCodeHandler extends Lambda implements Function1 {
        final WeakValueHolder holder;
        final KProperty property;
        final String phone;
        final String nationCode;

        public final void onVerifyCodeResult(int it) {
            LoginPhoneFragment fragment = (LoginPhoneFragment) holder.getValue(null, property);
            if (fragment != null) {
                final class ConfirmHandler extends Lambda implements Function1 {
                    public final void onConfirm(TideFragment target) {
                        // Builds the confirm body from the phone number and country code, with
                        // null as the third value.
                        CfmVerifyCodeReqBody bd = new CfmVerifyCodeReqBody(phone, nationCode, null);
                        VerificationCodeFragment.Launcher.launchLogin(target, bd);
                    }

                    @Override
                    public Object invoke(Object o) {
                        onConfirm((TideFragment) o);
                        return Unit.INSTANCE;
                    }

                    ConfirmHandler() {
                        super(1);
                    }
                }
                // Runs the confirm step through the transition host once the fragment is resumed;
                // it receives the fragment as a TideFragment.
                fragment.executeAfterResumed(false, new ConfirmHandler());
            }

        }

        @Override
        public Object invoke(Object p1) {
            onVerifyCodeResult(((Number) p1).intValue());
            return Unit.INSTANCE;
        }

        VerifyCodeHandler(WeakValueHolder holder, KProperty property, String phone, String nationCode) {
            super(1);
            this.holder = holder;
            this.property = property;
            this.phone = phone;
            this.nationCode = nationCode;
        }
    }

    static {
        // Builds the single reference stored in binding and registers it through
        // Reflection.property0.
        KProperty[] properties = new KProperty[1];
        PropertyReference0Impl reference = new PropertyReference0Impl(LoginPhoneFragment.class, "weakFragment", "<v#0>", 0);
        Reflection.property0(reference);
        properties[0] = reference;
        binding = properties;
    }

    /**
     * Completion callback, shared by the success and failure paths.
     */
    static final class SendFinishedHandler extends Lambda implements Function0 {
        final WeakValueHolder holder;
        final KProperty property;

        @Override
        public Object invoke() {
            invoke_2();
            return Unit.INSTANCE;
        }

        public final void invoke_2() {
            // Posted even when the fragment is already gone, so every request event gets its
            // response event.
            EventBus.getDefault().post(new SendVerifyCodeResponseEvent());
            LoginPhoneFragment fragment = (LoginPhoneFragment) holder.getValue(null, property);
            if (fragment != null) {
                // The null check is needed because findCachedView returns null once the fragment's
                // view is gone.
                View submitBtn = (TideButton) fragment.findCachedView(R.id.submitBtn);
                if (submitBtn != null) {
                    submitBtn.setEnabled(true);
                }
            }
        }

        SendFinishedHandler(WeakValueHolder holder, KProperty property) {
            super(0);
            this.holder = holder;
            this.property = property;
        }
    }

    /**
     * Becoming visible triggers nothing on this page.
     */
    @Override
    public void onPageVisible() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // Inflates with attachToRoot false, so the fragment system adds the view to the container
        // itself.
        return inflater.inflate(io.moreless.tide2.R.layout.fragment_login_phone, container, false);
    }

    @Override
    public void clearViewCache() {
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * On a cache miss it searches the root view and stores the result. With no root it returns
     * null and caches nothing. An id that is not found is stored as null, so the next call
     * searches again.
     */
    @Override
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * The cache is emptied after the view is torn down, so views from the old layout are never
     * returned for a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

}
