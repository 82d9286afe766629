/*
 * Base screen for setting a password. It wires the toolbar back arrow, the submit button and an
 * input filter on the password field, and subclasses decide what submit does through onSubmit.
 * Subclasses can call isPasswordValid to check the entered text, which shows errors on the field's
 * layout. The keyboard opens shortly after the view is created and is hidden before the view is
 * destroyed. Views are found through an id cache that is emptied on destroy.
 */
package io.moreless.tide2.fragment.account.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.FixedTextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.moreless.tide2.R;
import io.moreless.tide2.base.TideFragment;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.filter.NoSpaceNewlineFilter;
import io.moreless.tide2.util.InputMethodUtilsKt;
import io.moreless.tide2.util.TextInputKt;
import io.moreless.tide2.ui.view.ToolbarIcons;

import java.util.Arrays;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public abstract class SetPasswordFragment extends TideFragment {

    /**
     * Called on every submit tap with no check beforehand. Subclasses must read the field and call
     * isPasswordValid themselves.
     */
    public abstract void onSubmit();

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    /**
     * Returns the cached view, or searches the root and caches the result. It returns null before
     * the view exists or after it is gone.
     */
    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        Toolbar toolbar = (Toolbar) this.findCachedView(R.id.toolbar);
        ToolbarIcons.applyBackArrow(toolbar, this.getContext());
        Toolbar tb = (Toolbar) this.findCachedView(R.id.toolbar);
        // The navigation icon acts like the back button and does nothing when the fragment is not
        // attached to an activity.
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ComponentActivity activity = SetPasswordFragment.this.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }

            }
        });
        TideButton btn = (TideButton) this.findCachedView(R.id.submitBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SetPasswordFragment.this.onSubmit();
            }
        });
        FixedTextInputEditText editText = (FixedTextInputEditText) this.findCachedView(R.id.pswEdt);
        // setFilters replaces the field's existing filters with this single one.
        editText.setFilters(new NoSpaceNewlineFilter[]{new NoSpaceNewlineFilter()});
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FixedTextInputEditText pswEdt = (FixedTextInputEditText) this.findCachedView(R.id.pswEdt);
        // Waits 200 ms before opening the keyboard on the password field.
        InputMethodUtilsKt.showKeyboardDelayed(pswEdt, 200L);
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden before the view is torn down and the cache is cleared, while the
        // field can still be found.
        FixedTextInputEditText psw = (FixedTextInputEditText) this.findCachedView(R.id.pswEdt);
        InputMethodUtilsKt.hideKeyboard(psw, 0);
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(io.moreless.tide2.R.layout.fragment_set_password, container, false);
    }

    public SetPasswordFragment() {
    }

    private HashMap viewCache;

    /**
     * Clears the earlier error first. Empty text shows the empty-password error, and fewer than 6
     * characters shows the minimum-length error with 6 put into it. For example, "12345" (5
     * characters) fails and "123456" passes.
     */
    public final boolean isPasswordValid(@NotNull String pin) {
        TextInputLayout editLayout = (TextInputLayout) this.findCachedView(R.id.pswEdtLayout);
        TextInputKt.clearError(editLayout);
        String errorMessage;
        if (pin.length() == 0) {
            TextInputKt.showErrorRes(editLayout, io.moreless.tide2.R.string.error_psw_null);
            return false;
        } else if (pin.length() < 6) {
            errorMessage = this.getString(io.moreless.tide2.R.string.error_psw_min);
            Object[] formatArgs = new Object[]{Integer.valueOf(6)};
            String errorTxt = String.format(errorMessage, Arrays.copyOf(formatArgs, formatArgs.length));
            TextInputKt.showError(editLayout, errorTxt);
            return false;
        } else {
            return true;
        }
    }
}
