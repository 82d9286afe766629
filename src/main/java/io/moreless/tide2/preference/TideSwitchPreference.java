/*
 * A switch preference whose dependency state can follow other boolean preferences, listed in a
 * styleable string attribute. It registers a shared-preference listener once attached to the
 * hierarchy and removes it in onDetached. When a listed key other than its own changes, the
 * listener pushes a fresh shouldDisableDependents() result to dependents. That result comes from
 * those keys' stored booleans. When bound, a disabled switch with a url keeps its row tappable,
 * and a non-empty help title shows a question icon that opens a dialog. Taps on an enabled switch
 * send an analytics event only when both the tracking event and the tracking module are non-empty.
 */
package io.moreless.tide2.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import io.moreless.tide2.R;
import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.util.BooleanExtKt;
import io.moreless.tide2.util.ContextUtils;

import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.text.StringsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class TideSwitchPreference extends SwitchPreferenceCompat implements HelpAware {


    /**
     * For example "a;b,c" gives [a, b, c]. Spaces around separators are not trimmed, so "a, b"
     * yields the key " b".
     */
    private List<String> keys;
    private final String helpTitle;
    private final String helpKey;
    private String url;
    /**
     * Both tracking fields start empty, so no analytics event is sent until both setters have been
     * given non-empty values.
     */
    private String trackingEvent = "";
    private String trackingModule = "";

    public TideSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, io.moreless.tide2.R.styleable.TideSwitchPreference);
        String s = a.getString(0);

        // Keys of the preferences this switch is synchronized with, separated by ',' or ';'
        this.keys = s == null ? kotlin.collections.CollectionsKt.emptyList() : StringsKt.split(s, new char[]{',', ';'}, false, 0);
        this.url = a.getString(1);
        this.helpKey = a.getString(2);
        this.helpTitle = a.getString(3);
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
    protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        super.onAttachedToHierarchy(preferenceManager);
        // This runs after the superclass attaches, because getSharedPreferences comes from the
        // preference manager set there. onDetached removes this same listener.
        getSharedPreferences().registerOnSharedPreferenceChangeListener(prefChangeListener);
    }

    private final SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // Reacts only to keys in the synchronized list and recomputes the state through
            // shouldDisableDependents().
            if (keys.contains(key) && !Intrinsics.areEqual(key, getKey())) {
                notifyDependencyChange(shouldDisableDependents());
            }
        }
    };

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // A disabled preference ignores taps, so only the row view is re-enabled here. A tap then
        // passes the url to ContextUtils.showToast while the preference itself stays disabled.
        if (!isEnabled() && !TextUtils.isEmpty(url)) {
            holder.itemView.setEnabled(true);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Context context = getContext();
                    String s = getUrl();
                    Intrinsics.checkNotNull(s);
                    ContextUtils.showToast(context, s);
                }
            });
        }

        // The icon is revealed only when the layout contains an iv_question view. Tapping it asks
        // the preference manager to show a dialog for this preference.
        if (!TextUtils.isEmpty(getHelpTitle())) {
            View view = holder.findViewById(R.id.iv_question);
            if (view != null) {
                view.setEnabled(true);
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        getPreferenceManager().showDialog(TideSwitchPreference.this);
                    }
                });
            }
        }
    }

    @Override
    protected void onClick() {
        // super.onClick toggles the checked state first, subject to the change listener.
        // isChecked() below therefore reports the state after the tap and is sent as the "on"
        // parameter through toIntString.
        super.onClick();
        if (trackingEvent.length() > 0 && trackingModule.length() > 0 && isEnabled()) {
            Map<String, String> map = MapsKt.mapOf(
                    TuplesKt.to(getContext().getString(R.string.tracking_param_name_from), getContext().getString(R.string.tracking_map_value_setting_page)),
                    TuplesKt.to(getContext().getString(R.string.tracking_map_key_on), BooleanExtKt.toIntString(isChecked())),
                    TuplesKt.to(getContext().getString(R.string.tracking_map_key_module), trackingModule));
            AnalyticsTracker.defaultTracker.getTracker().onEvent(trackingEvent, map);
        }
    }


    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setTrackingModule(String value) {
        this.trackingModule = value;
    }

    public final void setTrackingEvent(String value) {
        this.trackingEvent = value;
    }

    @Override
    public boolean shouldDisableDependents() {
        // With no synchronized keys, the usual rule applies to the switch's own checked state.
        if (keys.isEmpty()) {
            return super.shouldDisableDependents();
        } else {
            // With synchronized keys the state is derived from their stored values
            if (getDisableDependentsState()) {
                for (String key : keys) {
                    if (getSharedPreferences().getBoolean(key, false)) {
                        return true;
                    }
                }
                return false;
            }
            // Otherwise the rule is inverted: any listed key stored true keeps dependents enabled.
            // Only all-false or all-missing values disable them.
            for (String key : keys) {
                if (getSharedPreferences().getBoolean(key, false)) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public void onDetached() {
        // This removes the listener added in onAttachedToHierarchy, so a detached preference no
        // longer reacts to key changes.
        getSharedPreferences().unregisterOnSharedPreferenceChangeListener(prefChangeListener);
        super.onDetached();
    }
}
