/*
 * Policy consent row: a toggle label whose selected state mirrors a stored boolean, with links to
 * the terms and privacy pages. The state is read from shared preferences when the view is built
 * and on every attach. Each tap on labelPolicy or tv_agree_protol flips the state and writes it
 * back at once. isAgreed lets a caller gate an action on it and prompts the user when it is off.
 */
package io.moreless.tide2.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import io.moreless.tide2.R;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.download.TideLog;
import io.moreless.tide2.preferences.AppPreferences;
import io.moreless.tide2.util.ContextUtils;
import io.moreless.tide2.util.InputMethodUtilsKt;
import prefs.delegate.CacheStore;

import java.util.HashMap;

public final class PolicyView extends FrameLayout {
    private HashMap viewCache;
    /**
     * Log tag; it is assigned only at the end of the constructor.
     */
    private final String tag;

    public PolicyView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        FrameLayout.inflate(context, R.layout.layout_policy, this);
        // Each link keeps the construction context for starting its page.
        findChild(R.id.tv_user_policy).setOnClickListener(new TermsClickListener(context));
        findChild(R.id.tv_privacy_policy).setOnClickListener(new PrivacyClickListener(context));
        // Loads the saved state before the toggle listeners are wired.
        refreshPolicyState();
        // Flips first, then persists the new selected value, so the stored and shown states match.
        findChild(R.id.labelPolicy).setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                PolicyView.this.findChild(R.id.labelPolicy).setSelected(!PolicyView.this.findChild(R.id.labelPolicy).isSelected());
                CacheStore.write(SharedPreferencesHolder.INSTANCE.get(context), AppPreferences.INSTANCE.getPolicyChecked(), PolicyView.this.findChild(R.id.labelPolicy).isSelected());
            }
        });
        // Tapping the agreement text behaves exactly like tapping the toggle.
        findChild(R.id.tv_agree_protol).setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                PolicyView.this.findChild(R.id.labelPolicy).setSelected(!PolicyView.this.findChild(R.id.labelPolicy).isSelected());
                CacheStore.write(SharedPreferencesHolder.INSTANCE.get(context), AppPreferences.INSTANCE.getPolicyChecked(), PolicyView.this.findChild(R.id.labelPolicy).isSelected());
            }
        });
        this.tag = "PolicyView";
    }

    private final void refreshPolicyState() {
        findChild(R.id.labelPolicy).setSelected(CacheStore.read(SharedPreferencesHolder.INSTANCE.get(getContext()), AppPreferences.INSTANCE.getPolicyChecked()).booleanValue());
    }

    /**
     * Returns the shown state; when it is false, also shows a prompt toast and hides the keyboard
     * before returning.
     */
    public final boolean isAgreed() {
        boolean isSelected = findChild(R.id.labelPolicy).isSelected();
        if (!isSelected) {
            ContextUtils.showToast(getContext(), R.string.toast_agree_protocol_first);
            InputMethodUtilsKt.hideKeyboard(this);
        }
        return isSelected;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TideLog.debug(this.tag, "onAttachedToWindow: ");
        // Rereads on attach, so a value written elsewhere while detached shows up.
        refreshPolicyState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TideLog.debug(this.tag, "onDetachedFromWindow: ");
    }

    /**
     * Lazy id cache: a miss falls back to findViewById and stores the result.
     */
    public View findChild(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
