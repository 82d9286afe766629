/*
 * Base screen for requesting a verification code. It inflates a shared layout and wires the
 * toolbar back arrow, the submit button and the country-code field to actions that subclasses
 * supply. It shows the progress bar when a send-request event arrives and hides it on the response
 * event, and it writes the country code returned by the country list screen into the field.
 * EventBus registration follows the resume and pause cycle, and views are looked up through a
 * per-view cache that is emptied when the view is destroyed.
 */
package io.moreless.tide2.fragment.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.Toolbar;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.CountryListActivity;
import io.moreless.tide2.base.TideFragment;
import io.moreless.tide2.model.event.SendVerifyCodeRequestEvent;
import io.moreless.tide2.model.event.SendVerifyCodeResponseEvent;
import io.moreless.tide2.ui.view.ToolbarIcons;
import io.moreless.tide3.base.view.ViewUtilsKt;

import java.util.Arrays;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class VerifyCodeFragment extends TideFragment {
    /**
     * Maps view ids to views in the current hierarchy. It is created lazily in findCachedView and
     * cleared in onDestroyView, so views from a destroyed hierarchy are not reused.
     */
    private HashMap viewCache;

    /**
     * Called when the submit button is tapped; each subclass decides what happens.
     */
    public abstract void onSubmitClick();

    /**
     * Called when the country-code field is tapped.
     */
    public abstract void onNationNumClick();

    @Override
    public void onResume() {
        super.onResume();
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs once the view exists, so findCachedView can resolve the toolbar; before that,
        // getView would be null and the cast view would be null too.
        ToolbarIcons.applyBackArrow((Toolbar) findCachedView(R.id.toolbar), getContext());

        ((Toolbar) findCachedView(R.id.toolbar)).setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // Back navigation goes to the host activity; with no activity attached,
                        // the tap does nothing.
                        ComponentActivity activity = VerifyCodeFragment.this.getActivity();
                        if (activity != null) {
                            activity.onBackPressed();
                            return;
                        }
                    }
                });

        findCachedView(R.id.submitBtn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        VerifyCodeFragment.this.onSubmitClick();
                    }
                });

        findCachedView(R.id.nationNumTv).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        VerifyCodeFragment.this.onNationNumClick();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CountryListActivity.Launcher launcher = CountryListActivity.Launcher;
        // A resultCode of -1 is Activity.RESULT_OK; any other code, such as a cancel, leaves the
        // field unchanged.
        if (requestCode == launcher.getRequestCode() && resultCode == -1) {
            // If no data intent comes back, country is null and the format receives a null
            // argument.
            String country =
                    data != null
                            ? data.getStringExtra(launcher.getExtraKey())
                            : null;
            TextView textView =
                    (TextView) findCachedView(R.id.nationNumTv);
            // Arrays.copyOf only builds the varargs array holding the single country value.
            String text =
                    String.format(getString(io.moreless.tide2.R.string.format_nation_num),
                            Arrays.copyOf(new Object[]{country},1));
            textView.setText(text);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
        // Every subclass shares this one layout, and the id lookups in this class depend on it.
        return inflater.inflate(io.moreless.tide2.R.layout.fragment_request_verify_code, container, false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super drops references to the destroyed views, so a recreated view is
        // looked up afresh.
        clearViewCache();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public final void onSendVerifyCodeRequest(SendVerifyCodeRequestEvent event) {
        // Shows the progress bar when a send request is posted; both handlers pass the same
        // trailing arguments and differ only in the boolean.
        ViewUtilsKt.setVisibleIfDefault((ProgressBar)findCachedView(R.id.progressBar), true,
                0, 2, (Object) null);
    }

    @Subscribe
    public final void onSendVerifyCodeResponse(SendVerifyCodeResponseEvent event) {
        // Hides the bar when the response event arrives, whatever its outcome.
        ViewUtilsKt.setVisibleIfDefault((ProgressBar)findCachedView(R.id.progressBar),false,
                0, 2, (Object) null);
    }

    @Override
    public void clearViewCache() {
        HashMap array = this.viewCache;
        if (array != null) {
            array.clear();
        }
    }

    // Looks up views by id once and keeps them until the view is destroyed.
    @Override
    public View findCachedView(int id) {
        // The cache is created on the first lookup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View fragmentView = getView();
            // Before onCreateView or after onDestroyView there is no view, so null is returned and
            // nothing is cached.
            if (fragmentView == null) {
                return null;
            }
            view = fragmentView.findViewById(id);
            // An id that is not found stores null, so the next call searches the view again.
            this.viewCache.put(id, view);
        }
        return view;
    }
}
