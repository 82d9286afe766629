/*
 * Lists the ways an alarm can be dismissed on waking. NONE has no task and no settings, and SHAKE
 * has both. Each constant supplies its own summary text and wake-button text, while the entry text
 * comes from the shared title resource. The key is a string identifier for the choice and is empty
 * for NONE.
 */
package io.moreless.tide2.model.sleep;

import android.content.Context;

import io.moreless.tide2.R;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.preferences.AppPreferences;

import prefs.delegate.CacheStore;

public enum WakeTask {
    NONE("", false, false, R.string.label_sleep_wake_challenge_none) {
        @Override
        public String summaryText(android.content.Context context) {
            return context.getString(R.string.preference_summary_wake_task_none);
        }

        @Override
        public String wakeButtonText(android.content.Context context) {
            return context.getString(R.string.label_sleep_get_up);
        }
    },
    SHAKE("shake", true, true, R.string.label_wake_task_shake) {
        @Override
        public String summaryText(android.content.Context context) {
            // The summary is formatted with the sleep minutes read from the app's shared
            // preferences, so it shows the current setting each time it is built.
            return context.getString(R.string.preference_summary_wake_task_shake, CacheStore.get(SharedPreferencesHolder.getPreferences(context), AppPreferences.SleepPrefs.INSTANCE.getSleepMinutes()));
        }

        @Override
        public String wakeButtonText(android.content.Context context) {
            return context.getString(R.string.label_sleep_shake_wake_up);
        }
    };

    private final boolean hasSettings;
    private final boolean hasTask;
    private final String key;
    private final int titleRes;

    /**
     * hasTask and hasSettings are fixed per constant, and only SHAKE sets them to true.
     */
    private WakeTask(String key, boolean hasTask, boolean hasSettings, int titleRes) {
        this.key = key;
        this.hasTask = hasTask;
        this.hasSettings = hasSettings;
        this.titleRes = titleRes;
    }

    public abstract String summaryText(android.content.Context context);

    /**
     * Neither constant overrides this, so both show their title resource here.
     */
    public String entryText(android.content.Context context) {
        return context.getString(this.titleRes);
    }

    public abstract String wakeButtonText(android.content.Context context);

    public final boolean getHasSettings() {
        return this.hasSettings;
    }

    public final boolean getHasTask() {
        return this.hasTask;
    }

    public final String getKey() {
        return this.key;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }
}
