/*
 * A two-state preference configured from styleable attributes: on/off summaries, a url, a help
 * title and key, and a default checked value. On each attach it sets the checked state from the
 * persisted boolean, using the XML default when nothing is stored. Binding reveals a help icon for
 * a non-empty help title. It also keeps a disabled row tappable so the url is passed to
 * ContextUtils.showToast, then refreshes the summary for the checked state. Taps toggle the state
 * only when no fragment is set.
 */
package io.moreless.tide2.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.TwoStatePreference;

import io.moreless.tide2.R;
import io.moreless.tide2.util.ContextUtils;

import kotlin.jvm.internal.Intrinsics;

public final class TwoStateEntryPreference extends TwoStatePreference implements HelpAware {

    private final String helpTitle;
    private final boolean defaultChecked;
    private final String helpKey;
    private final String url;

    public TwoStateEntryPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, R.attr.preferenceStyle);
        TypedArray a = context.obtainStyledAttributes(attributeSet, io.moreless.tide2.R.styleable.TwoStateEntryPreference);
        this.setSummaryOn(a.getString(1));
        this.setSummaryOff(a.getString(2));
        this.url = a.getString(3);
        this.helpTitle = a.getString(5);
        this.helpKey = a.getString(4);
        // onGetDefaultValue reads index 0 as a Boolean. Comparing it with true gives true only
        // when that attribute is true, and false when it is absent.
        this.defaultChecked = Intrinsics.areEqual(onGetDefaultValue(a, 0), true);
        a.recycle();
    }

    @Override
    public String getHelpTitle() {
        return helpTitle;
    }

    @Override
    public String getHelpKey() {
        return helpKey;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // setChecked also persists the value and notifies dependents, so state loaded here takes
        // effect immediately.
        setChecked(getPersistedBoolean(defaultChecked));
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        if (!TextUtils.isEmpty(getHelpTitle())) {
            View view = holder.findViewById(R.id.iv_question);

            if (view != null) {
                view.setEnabled(true);
                view.setVisibility(View.VISIBLE);

                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View v) {
                        TwoStateEntryPreference.this.getPreferenceManager().showDialog(TwoStateEntryPreference.this);
                    }
                });
            }

        }

        // The preference itself stays disabled; only its row view is re-enabled so that a tap can
        // show the url.
        if (!isEnabled() && !TextUtils.isEmpty(url)) {
            holder.itemView.setEnabled(true);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Context context1 = TwoStateEntryPreference.this.getContext();
                    String text = TwoStateEntryPreference.this.url;
                    Intrinsics.checkNotNull(text);
                    ContextUtils.showToast(context1, text);
                }
            });
        }
        // Applies summaryOn or summaryOff to the bound summary view, according to the current
        // checked state.
        syncSummaryView(holder);
    }

    /**
     * With a fragment set, a tap follows the normal click path without flipping or persisting the
     * checked value.
     */
    @Override
    protected void onClick() {
        // The superclass click handling runs only when getFragment() returns null.
        if (getFragment() == null)
            super.onClick();
    }
}
