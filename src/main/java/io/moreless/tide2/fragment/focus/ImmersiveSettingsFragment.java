/*
 * Builds the immersive-focus settings screen from a preference XML and keeps its switches in step
 * with two system permissions and the user's membership. onCreatePreferences inflates the screen,
 * logs toggles of immersive mode, and builds two hint rows whose titles end with a colored action
 * label. Each onStart re-checks usage-stats access and overlay permission. It enables the mode and
 * allowed-apps entries only when both are granted and shows the disabled hint otherwise.
 * onInterceptNext handles the add-apps action item.
 */
package io.moreless.tide2.fragment.focus;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;

import io.moreless.tide2.R;
import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.base.BasePreferenceFragment;
import io.moreless.tide2.announcement.dialog.ActionItem;
import io.moreless.tide2.announcement.dialog.ImmersivePermissionDialog;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.model.User;
import io.moreless.tide2.preferences.AppPreferences;
import io.moreless.tide2.util.ContextUtils;
import io.moreless.tide3.explore.WebviewActivity;

import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ImmersiveSettingsFragment extends BasePreferenceFragment implements ActionItem.ActionListener {
    private HashMap viewCache;

    /**
     * The title is the disabled-hint text followed by the set-up label in pink; tapping the row
     * opens the permission dialog. Nothing is built without a context.
     */
    private final void setupDisableHint() {
        Context context = getContext();
        if (context != null) {
            SpannableStringBuilder spb = new SpannableStringBuilder();
            String hintStr = getString(R.string.hint_immersive_disabled);
            spb.append(hintStr);
            SpannableString message = new SpannableString(getString(R.string.action_set_up));
            // With SPAN_EXCLUSIVE_EXCLUSIVE, text typed at either edge of the colored
            // action label is not colored.
            message.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.tide_light_Pink)), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spb.append(message);
            // The row is looked up by key, so it must exist in the inflated XML before this runs.
            Preference preference = findPreference("immersive.disable.hint");
            preference.setTitle(spb);
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public final boolean onPreferenceClick(Preference it) {
                    new ImmersivePermissionDialog().show(ImmersiveSettingsFragment.this.getChildFragmentManager(), "immersive.permission");
                    return true;
                }
            });
        }
    }

    /**
     * Same shape as the disabled hint, with the join label in gold; a tap is handed to
     * PlusHintListener with this context.
     */
    private final void setupPlusHint() {
        Context context = getContext();
        if (context != null) {
            SpannableStringBuilder spb = new SpannableStringBuilder();
            String hintStr = getString(R.string.hint_plus_white_list);
            spb.append(hintStr);
            SpannableString message = new SpannableString(getString(R.string.action_join_tide_plus));
            message.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.tide_light_Gold)), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spb.append(message);
            Preference preference = findPreference("immersive.plus.hint");
            preference.setTitle(spb);
            preference.setOnPreferenceClickListener(new PlusHintListener(context));
        }
    }

    /**
     * Reads both permissions live each time, so changes made in system settings show up when the
     * screen starts again.
     */
    private final void refreshSwitchStates() {
        Context context = getContext();
        if (context != null) {
            boolean hasUsageStats = ContextUtils.hasUsageStatsPermission(context);
            boolean canDrawOverlay = ContextUtils.canDrawOverlays(context);
            // Both permissions are required. For example, with usage access granted but overlay
            // denied, both entries are disabled and the disabled hint shows.
            findPreference("tide.focus.immersive_mode").setEnabled(hasUsageStats && canDrawOverlay);
            findPreference(AppPreferences.FocusPrefs.INSTANCE.getImmersiveAllowedApps().getKey()).setEnabled(hasUsageStats && canDrawOverlay);
            findPreference("immersive.disable.hint").setVisible(!hasUsageStats || !canDrawOverlay);
            User user = TideUserManager.Companion.getInstance(context).getUser();
            // The plus hint hides only for a signed-in user whose membership is available.
            findPreference("immersive.plus.hint").setVisible(user == null || !user.getMemberAvailable());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshSwitchStates();
        // Calls onAttached on the allowed-apps preference on every start, after the states above
        // are set.
        findPreference(AppPreferences.FocusPrefs.INSTANCE.getImmersiveAllowedApps().getKey()).onAttached();
    }

    /**
     * Returns true, consuming the item, only for the add-apps tag; every other item returns false.
     */
    @Override
    public boolean onInterceptNext(ActionItem item, int position) {
        if (Intrinsics.areEqual(item.getTag(), "tide.focus.immersive_allow_apps_add")) {
            String action;
            Bundle extras = item.getArguments();
            if (extras != null) {
                // The action comes from the item's arguments bundle; a missing bundle or key
                // leaves it null and skips the switch.
                action = extras.getString("action");
            } else {
                action = null;
            }
            if (action != null) {
                // String switch: the hash code picks a case and equals confirms it, since
                // different strings can share a hash.
                switch (action.hashCode()) {
                    case -1077769574:
                        if (action.equals("member")) {
                            Context context = getContext();
                            if (context != null) {
                                // Opens the membership page only while a context is attached.
                                WebviewActivity.Companion.openVip$default(WebviewActivity.companion, context, null, false, 3, null);
                            }
                            break;
                        } else {
                            break;
                        }
                    case -517618225:
                        action.equals("permission");
                        break;
                }
            }
            // Every add-apps item is dismissed here, whatever its action.
            item.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onDismissRequest(ActionItem item) {
        ActionItem.ActionListener.DefaultImpls.onDismissRequest(this, item);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Preferences must be inflated first, because the hint setup below looks up rows by key in
        // this tree.
        setPreferencesFromResource(R.xml.preferences_focus_immersive_settings, rootKey);
        Preference preference = findPreference("tide.focus.immersive_mode");
        if (preference != null) {
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public final boolean onPreferenceClick(Preference preference) {
                    Context it = ImmersiveSettingsFragment.this.getContext();
                    if (it == null) {
                        return false;
                    }
                    // Reads the stored immersive mode and logs it as the text "true" or "false";
                    // returning true marks the click as handled.
                    boolean state = prefs.delegate.CacheStore.read(SharedPreferencesHolder.INSTANCE.get(it), AppPreferences.FocusPrefs.INSTANCE.getImmersiveMode()).booleanValue();
                    AnalyticsTracker.getTracker().onEvent(it.getString(R.string.tracking_on_focus_immersive_setting), MapsKt.mapOf(TuplesKt.to(ImmersiveSettingsFragment.this.getString(R.string.tracking_param_name_on), String.valueOf(state))));
                    return true;
                }
            });
        }
        setupDisableHint();
        setupPlusHint();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public View findCachedView(int id) {
        // Lazy view cache: ids that found nothing are searched again, and lookups without a view
        // return null.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View fragmentView = getView();
            if (fragmentView == null) {
                return null;
            }
            view = fragmentView.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears cached views so a recreated view does not get the old ones.
        clearViewCache();
    }
}
