/*
 * Runs the phone-number registration screen. It checks the typed number and country code, asks the
 * server for a registration code, and routes the result. onSubmitClick gathers the input and calls
 * sendVerifyCode. That method disables the submit button and attaches three Kovenant UI callbacks
 * to one promise: SendCodeCallback on success, ErrorCallback on failure and SendCodeDoneCallback
 * always. Each callback reaches the fragment only through a WeakDelegates holder and does nothing
 * when that yields null. Views are looked up through findCachedView, whose map is cleared in
 * onDestroyView.
 */
package io.moreless.tide2.fragment.account.register;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.FixedTextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.CountryListActivity;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.api.UserApi;
import io.moreless.tide2.common.view.AccountTitleView;
import io.moreless.tide2.common.view.PhoneInputEdittext;
import io.moreless.tide2.common.view.PolicyView;
import io.moreless.tide2.error.RequestErrorException;
import io.moreless.tide2.fragment.account.VerifyCodeFragment;
import io.moreless.tide2.fragment.account.login.AccountRouter;
import io.moreless.tide2.model.event.SendVerifyCodeRequestEvent;
import io.moreless.tide2.model.requestBody.PhoneVerifyCodeReqBody;
import io.moreless.tide2.util.CallAwaitKt;
import io.moreless.tide2.util.FragmentNavKt;
import io.moreless.tide2.util.WeakDelegates;
import io.moreless.tide2.util.WeakValueHolder;
import io.moreless.tide3.base.view.ViewUtilsKt;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.PropertyReference0Impl;

import nl.komponents.kovenant.Promise;

import org.greenrobot.eventbus.EventBus;

public final class RegisterPhoneFragment extends VerifyCodeFragment {
    /**
     * Entry point other screens use to open this fragment without constructing it.
     */
    public static final Companion companion = new Companion(null);

    /**
     * Holds the single property reference for the local "weakFragment" delegate; sendVerifyCode
     * passes it to every getValue call on the holder.
     */
    static final KProperty[] delegatedProperties;
    /**
     * Maps view ids to views found under getView(); it is created lazily and emptied when the view
     * is destroyed.
     */
    private HashMap viewCache;

    static {
        KProperty[] properties = new KProperty[1];
        PropertyReference0Impl reference = new PropertyReference0Impl(RegisterPhoneFragment.class, "weakFragment", "<v#0>", 0);
        Reflection.property0(reference);
        properties[0] = reference;
        delegatedProperties = properties;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Pushes this fragment class onto the given fragment's navigation under the tag
         * "tide.register.RegisterPhoneFragment", with no arguments.
         */
        public final void show(Fragment fragment) {
            FragmentNavKt.pushFragmentClass(fragment, RegisterPhoneFragment.class, "tide.register.RegisterPhoneFragment", null, null);
        }
    }

    /**
     * Expects a non-empty phone number and a country code without its leading plus sign, as
     * onSubmitClick prepares them.
     */
    private final void sendVerifyCode(String phone, String nationCode) {
        EventBus.getDefault().post(new SendVerifyCodeRequestEvent());
        // Disabled so a second tap cannot fire another request; only SendCodeDoneCallback turns it
        // back on, after either success or failure.
        findCachedView(R.id.submitBtn).setEnabled(false);
        UserApi userApi = ((TideServices) TideServices.getInstance(getContext())).getApi(UserApi.class);
        PhoneVerifyCodeReqBody reqBody = new PhoneVerifyCodeReqBody(phone, nationCode);
        // The callbacks get the holder and property, not the fragment, so each one reads the
        // fragment back and skips its work once that read yields null.
        WeakValueHolder holder = WeakDelegates.of(this);
        KProperty property = delegatedProperties[0];
        // Turns the registration request call into a Kovenant promise of its response body; all
        // three callbacks hang off this one promise.
        Promise deferred = CallAwaitKt.executeForBody(userApi.requestPhoneRegistration(reqBody));
        nl.komponents.kovenant.ui.KovenantUiApi.successUi(deferred, new SendCodeCallback(holder, property, phone, nationCode));

        // Runs on failure. Error code 10004 from a RequestErrorException is shown inline on the
        // phone input; every other failure becomes a short toast.
        final class ErrorCallback extends Lambda implements Function1 {
            private WeakValueHolder holder;
            private KProperty property;

            public final void onError(Exception e) {
                if ((e instanceof RequestErrorException) && ((RequestErrorException) e).getErrorCode() == 10004) {
                    RegisterPhoneFragment registerFragment = (RegisterPhoneFragment) this.holder.getValue(null, this.property);
                    // The nested checks return early, so no toast follows the inline-error path
                    // even when the fragment or view is gone.
                    if (registerFragment != null) {
                        PhoneInputEdittext edittext = (PhoneInputEdittext) registerFragment.findCachedView(R.id.inputLayout);
                        if (edittext != null) {
                            edittext.showError(RegisterPhoneFragment.this.getString(io.moreless.tide2.R.string.error_phone_error));
                            return;
                        }
                        return;
                    }
                    return;
                }
                Fragment fragment = (RegisterPhoneFragment) this.holder.getValue(null, this.property);
                if (fragment != null) {
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        Toast.makeText(activity, activity.getResources().getString(io.moreless.tide2.R.string.toast_verify_send_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public Object invoke(Object p1) {
                // Function1 bridge: the argument is cast to Exception and the result is always
                // Unit.
                onError((Exception) p1);
                return Unit.INSTANCE;
            }

            ErrorCallback(WeakValueHolder weakHolder, KProperty kProperty) {
                super(1);
                this.holder = weakHolder;
                this.property = kProperty;
            }
        }
        // Registered on the same promise as successUi; alwaysUi then restores the button whichever
        // way the request ends.
        nl.komponents.kovenant.ui.KovenantUiApi.failUi(deferred, new ErrorCallback(holder, property));
        nl.komponents.kovenant.ui.KovenantUiApi.alwaysUi(deferred, new SendCodeDoneCallback(holder, property));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AccountTitleView accountTitleView = (AccountTitleView) findCachedView(R.id.titleView);
        accountTitleView.setTile(getResources().getString(io.moreless.tide2.R.string.label_register_by_phone));
        // API 24 and above use the fromHtml overload that takes flags, here 63; older versions
        // fall back to the one-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            ((TextView) findCachedView(R.id.toLoginBtn)).setText(Html.fromHtml(getString(io.moreless.tide2.R.string.label_have_phone_account), 63));
        } else {
            ((TextView) findCachedView(R.id.toLoginBtn)).setText(Html.fromHtml(getString(io.moreless.tide2.R.string.label_have_phone_account)));
        }
        // Always called with true here, so the login link is forced visible.
        ViewUtilsKt.setVisibleIfDefault((TextView) findCachedView(R.id.toLoginBtn), true, 0, 2, null);
        findCachedView(R.id.toLoginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Switches to password login with no extra arguments.
                AccountRouter.Navigator.openPswLogin(RegisterPhoneFragment.this, null, null);
            }
        });
    }

    @Override
    public void onNationNumClick() {
        CountryListActivity.Launcher.startForResult(this);
    }

    @Override
    public void onSubmitClick() {
        ((PhoneInputEdittext) findCachedView(R.id.inputLayout)).clearError();
        EditText editText = ((TextInputLayout) findCachedView(R.id.textInputLayout)).getEditText();
        String phone = String.valueOf(editText != null ? editText.getText() : null);
        // The label holds the code with a plus sign, for example "+44", which becomes "44"; text
        // without a leading plus is kept as it is.
        String nationCode = StringsKt.removePrefix(((TextView) findCachedView(R.id.nationNumTv)).getText().toString(), "+");
        // Without policy agreement the click is ignored silently: no error is shown and no request
        // is sent.
        if (!((PolicyView) findCachedView(R.id.policyView)).isAgreed()) {
            return;
        }
        // An empty number shows the empty-phone error and moves focus to the phone field instead
        // of sending.
        if (phone.length() == 0) {
            ((PhoneInputEdittext) findCachedView(R.id.inputLayout)).showError(getString(io.moreless.tide2.R.string.error_phone_null));
            FixedTextInputEditText fixedTextInputEditText = (FixedTextInputEditText) findCachedView(R.id.phoneEdt);
            fixedTextInputEditText.requestFocus();
            return;
        }
        sendVerifyCode(phone, nationCode);
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View findCachedView(int id) {
        // The map is created on the first lookup, so calling clearViewCache before any lookup does
        // nothing.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View fragmentView = getView();
            if (fragmentView == null) {
                // Before the view exists, or after it is destroyed, lookups return null and
                // nothing is cached.
                return null;
            }
            view = fragmentView.findViewById(id);
            // A missing id is stored as null, which the next lookup treats as a miss and searches
            // again.
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache after the view is torn down keeps later lookups from returning views
        // of the old hierarchy.
        clearViewCache();
    }
}
