/*
 * Shows the notification and pop-up settings and keeps them in step with system permissions.
 * onCreatePreferences loads the XML hierarchy first and then sets up the pop-up hint, which
 * depends on that hierarchy. onStart runs each time the screen returns. It re-checks notification
 * and overlay permission, then shows, hides or disables switches and routes hint and switch clicks
 * to the system settings. Every lookup by key assumes the preference exists in the loaded
 * resource.
 */
package io.moreless.tide2.fragment.focus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;

import io.moreless.tide2.R;
import io.moreless.tide2.TideApplication;
import io.moreless.tide2.base.BasePreferenceFragment;
import io.moreless.tide2.download.NotificationHelper;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.download.TideLog;
import io.moreless.tide2.util.ContextUtils;

import java.util.HashMap;

public final class NotifySettingsFragment extends BasePreferenceFragment {

    public NotifySettingsFragment() {
        SharedPreferences prefs = SharedPreferencesHolder.INSTANCE.getPreferences(TideApplication.Companion.getAppContext());
    }


    private

    final void setupPopHint() {

        // Does nothing while the fragment is detached and getContext returns null.
        Context context = getContext();
        if (context!=null) {

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

            String hint = getString(R.string.preference_pop_hint);
            spannableStringBuilder.append(hint);

            String action = getString(R.string.action_set_up);
            SpannableString spannableString = new SpannableString(action);
            int index = spannableString.length();
            // The colour span covers the whole action text, from 0 to its length. It is exclusive
            // at both ends, so text appended after it does not take on the colour.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.tide_light_Pink)), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableString);

            Preference disableDuringWorkHint = findPreference("pop.disable.hint");
            disableDuringWorkHint.setSummary(spannableStringBuilder);
            // The shared PopClickListener takes its context from the clicked preference, so one
            // instance serves every screen.
            disableDuringWorkHint.setOnPreferenceClickListener(PopClickListener.INSTANCE);


        }

    }

    private final void refreshPopPreferences() {

        Context context = getContext();

        if (context != null) {
            // Without overlay permission, the pop-up switch is disabled and the hint explaining
            // how to grant it is shown. With permission, the switch is enabled and the hint is
            // hidden.
            boolean canDrawOverlays = ContextUtils.canDrawOverlays(context);
            Preference popSwitch = findPreference("tide.general.pop_up");
            popSwitch.setEnabled(canDrawOverlays);

            Preference disableDuringWorkHint = findPreference("pop.disable.hint");
            disableDuringWorkHint.setVisible(!canDrawOverlays);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        TideLog.debug("devtest", "onStart");

        // Checking in onStart, rather than once at creation, means a change made in system
        // settings shows up as soon as the user comes back.
        Context context = getContext();

        if (context != null) {
            boolean enabled = NotificationHelper.isEnabled(context);

            Preference disableNotificationHint = findPreference("notification.disabled.hint");
            Preference soundSwitch = findPreference("tide.general.notification.sound");
            soundSwitch.setVisible(enabled);
            Preference vibrate = findPreference("tide.general.notification.vibrate");
            vibrate.setVisible(enabled);
            Preference notification = findPreference("tide.general.notification");
            notification.setEnabled(enabled);
            disableNotificationHint.setVisible(!enabled);

            // The summary is rebuilt only when notifications are off, because the hint is hidden
            // otherwise.
            if (!enabled) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

                String hint = getString(R.string.hint_notification_disabled);
                spannableStringBuilder.append(hint);

                String action = getString(R.string.action_setup);
                SpannableString spannableString = new SpannableString(action);
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.tide_light_Pink)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(spannableString);

                disableNotificationHint.setSummary(spannableStringBuilder);
            }

            // All three listeners open the notification settings; fresh instances holding the
            // current context are created on each start.
            soundSwitch.setOnPreferenceClickListener(new io.moreless.tide2.fragment.focus.SoundClickListener(context));
            vibrate.setOnPreferenceClickListener(new io.moreless.tide2.fragment.focus.VibrateClickListener(context));
            disableNotificationHint.setOnPreferenceClickListener(new io.moreless.tide2.fragment.focus.NotificationClickListener(context));

            // Pop-up state is refreshed in the same pass, so overlay permission granted outside
            // the app is picked up as well.
            refreshPopPreferences();

        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        setPreferencesFromResource(R.xml.preferences_notify_setting, rootKey);

        setupPopHint();
    }

    private HashMap viewCache;

    public void clearViewCache() {

        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }

    }

    /**
     * This is the same lazy id cache used elsewhere. A miss searches the current view, and nothing
     * is cached while there is no view.
     */
    public View findCachedView(int id) {

        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View fragmentView = this.getView();
            if (fragmentView == null) {
                return null;
            }
            view = fragmentView.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that views from a destroyed hierarchy are never handed back.
        this.clearViewCache();
    }
}
