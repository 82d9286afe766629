/*
 * Collects an e-mail address, checks it locally and asks the server to send a bind-email
 * verification code to it. The next button runs validateEmail, which either shows an error on the
 * input layout or calls bindEmail. bindEmail shows the progress bar, disables the button and hands
 * the request promise to three separate handler classes for success, failure and completion. Those
 * handlers reach the fragment only through a WeakValueHolder and the KProperty stored in
 * properties, so the static initializer must fill properties before any request starts. Every view
 * lookup goes through findCachedView, whose cache is emptied when the view is destroyed.
 */
package io.moreless.tide2.fragment.account.bindemail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.FixedTextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.moreless.tide2.R;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.api.UserApi;
import io.moreless.tide2.api.TideServices.SingletonHolder;
import io.moreless.tide2.base.TideFragment;
import io.moreless.tide2.model.requestBody.BindEmailVerifyCodeReqBody;
import io.moreless.tide2.util.CallAwaitKt;
import io.moreless.tide2.util.FragmentNavKt;
import io.moreless.tide2.util.InputMethodUtilsKt;
import io.moreless.tide2.util.TextInputKt;
import io.moreless.tide2.util.UriKt;
import io.moreless.tide2.util.WeakDelegates;
import io.moreless.tide2.util.WeakValueHolder;
import io.moreless.tide2.ui.view.ToolbarIcons;

import io.moreless.tide3.base.view.ViewUtilsKt;

import java.util.HashMap;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import kotlin.jvm.internal.PropertyReference0Impl;

import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.ui.KovenantUiApi;

public final class BindEmailFragment extends TideFragment {
    /**
     * One-element array of property references; bindEmail passes properties[0] to each handler,
     * which gives it to the holder's getValue.
     */
    static final KProperty[] properties;

    /**
     * Maps view ids to views already looked up; findCachedView creates it on first use and
     * clearViewCache empties it.
     */
    private HashMap viewCache;

    /**
     * Static entry point that other screens call to push this fragment.
     */
    public static final Navigator Companion = new Navigator();

    // Reference to the local weakFragment delegate used by the request callbacks
    static {
        KProperty[] delegatedProperties = new KProperty[1];
        PropertyReference0Impl weakFragmentReference = new PropertyReference0Impl(BindEmailFragment.class, "weakFragment", "<v#0>", 0);
        Reflection.property0(weakFragmentReference);
        delegatedProperties[0] = weakFragmentReference;
        properties = delegatedProperties;
    }

    /**
     * Clears any earlier error first, so a stale message does not stay after the input is
     * corrected. An empty string shows the null-address error, a non-empty string that fails
     * isEmailLike shows the format error, and only input passing both checks is sent.
     */
    private final void validateEmail() {
        TextInputKt.clearError(((TextInputLayout)findCachedView(R.id.emailInputLayout)));
        CharSequence text = ((FixedTextInputEditText)findCachedView(R.id.emailEdt)).getText();
        // String.valueOf turns a null text into the four-character string "null", which is not
        // empty and so goes on to the isEmailLike check.
        String email = String.valueOf(text);
        if (email.length() == 0) {
            TextInputKt.showErrorRes(((TextInputLayout)findCachedView(R.id.emailInputLayout)), io.moreless.tide2.R.string.error_email_null);
        } else if (!UriKt.isEmailLike(email)) {
            TextInputKt.showErrorRes(((TextInputLayout)findCachedView(R.id.emailInputLayout)), io.moreless.tide2.R.string.error_email_error);
        } else {
            bindEmail(email);
        }
    }

    private final void bindEmail(String email) {
        final WeakValueHolder weakFragment = WeakDelegates.weak(this);
        KProperty property = properties[0];
        // Shows the progress bar and disables the button before the request, so a second tap
        // cannot start a parallel request. BindFinishHandler reverses both once the promise
        // settles, on success or failure.
        ViewUtilsKt.setVisible$default((ProgressBar)findCachedView(R.id.progressBar), true, 0, 2, null);
        findCachedView(R.id.nextBtn).setEnabled(false);
        BindEmailVerifyCodeReqBody body = new BindEmailVerifyCodeReqBody(email);
        SingletonHolder servicesHolder = TideServices.Companion;
        Context context = getContext();
        // Builds UserApi from the TideServices singleton and turns the verification call into a
        // promise of the response body.
        Promise deferred = CallAwaitKt.executeForBody(((TideServices)servicesHolder.getInstance(context)).createApi(UserApi.class).requestBindEmailVerification(body));
        // The success handler also receives the e-mail, so it can open the verification screen for
        // that same address; the always handler runs after either outcome.
        KovenantUiApi.successUi(deferred, new BindSuccessHandler(weakFragment, property, email));
        KovenantUiApi.failUi(deferred, new BindFailureHandler(weakFragment, property));
        KovenantUiApi.alwaysUi(deferred, new BindFinishHandler(weakFragment, property));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opens the soft keyboard on the e-mail field as soon as the view exists.
        InputMethodUtilsKt.showKeyboard(((FixedTextInputEditText)findCachedView(R.id.emailEdt)));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ToolbarIcons.applyBackArrow((Toolbar)findCachedView(R.id.toolbar), getContext());
        ((Toolbar)findCachedView(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Back navigation goes to the activity's back handling; nothing happens when the
                // fragment has no activity.
                ComponentActivity it2 = getActivity();
                if (it2 != null) {
                    it2.onBackPressed();
                }
            }
        });
        // Listeners are attached here, after onCreateView has inflated the layout, so
        // findCachedView can find the views.
        findCachedView(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                validateEmail();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(io.moreless.tide2.R.layout.fragment_bind_email, container, false);
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden before super.onDestroyView and before the cache is cleared, while
        // the field can still be reached through findCachedView.
        InputMethodUtilsKt.hideKeyboard(((FixedTextInputEditText)findCachedView(R.id.emailEdt)), 0);
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Returns the cached view for the id; otherwise it searches the fragment's root view and
     * caches the result. It returns null without caching when there is no root view. A failed
     * findViewById stores null, so the next call for that id searches again.
     */
    @Override
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View)viewCache.get(id);
        if (view == null) {
            View fragmentView = getView();
            if (fragmentView == null) {
                return null;
            }
            view = fragmentView.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public static final class Navigator {
        private Navigator() {
        }

        public final void launch(Fragment fragment) {
            // Pushes this class under a fixed tag string; the last two arguments are null.
            FragmentNavKt.pushFragmentClass(fragment, BindEmailFragment.class, "tide.account.BindEmailFragment", null, null);
        }
    }
}
