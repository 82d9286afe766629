/*
 * Exports the app's stored settings as one JSON string grouped into six sections: setting, breath,
 * focus, sleep, nap and relax. toJsonString calls one builder per section, and each builder fills
 * an empty JSONObject from a fixed list of preference keys via putJsonValue. putJsonValue reads
 * each stored value from the shared preferences through CacheStore and stores it under the key's
 * own name. The setting section also adds live device state: notification permission and
 * battery-optimization capability. The preferences are read again on every call, so each result is
 * a snapshot taken at that moment.
 */
package io.moreless.tide2.settings.export;

import android.content.Context;

import io.moreless.tide2.download.BatteryOptimization;
import io.moreless.tide2.download.NotificationHelper;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.preferences.AppPreferences;

import prefs.delegate.BooleanPreference;
import prefs.delegate.CacheStore;
import prefs.delegate.ObjectCacheKey;

import org.json.JSONException;
import org.json.JSONObject;

public final class SettingsExporter {
    /**
     * Reads one preference and adds it under key.getKey(). putOpt skips the entry when the value
     * is null, so a preference that reads as null is left out rather than written as null, and a
     * repeated key name overwrites the earlier entry. The method returns the same object it was
     * given, so calls can be chained.
     */
    public static final <T> JSONObject putJsonValue(JSONObject json, Context context, ObjectCacheKey<T> key) throws JSONException {
        Object value = CacheStore.read(SharedPreferencesHolder.getPreferences(context), key);
        json.putOpt(key.getKey(), value);
        return json;
    }

    /**
     * Breath section. The keys come from the BreathPrefs singleton, and each JSON name is whatever
     * the key itself reports.
     */
    private static final JSONObject buildBreathJson(Context context) throws JSONException {
        JSONObject object = new JSONObject();
        AppPreferences.BreathPrefs prefs = AppPreferences.BreathPrefs.INSTANCE;
        putJsonValue(object, context, prefs.getGuideSoundEnabled());
        putJsonValue(object, context, prefs.getBreathDelay());
        putJsonValue(object, context, prefs.getGuideHapticsEnabled());
        putJsonValue(object, context, prefs.getSoundEnabled());
        putJsonValue(object, context, prefs.getSoundSceneId());
        putJsonValue(object, context, prefs.getBreathCycles());
        putJsonValue(object, context, prefs.getScreenLock());
        return object;
    }

    private static final JSONObject buildSettingJson(Context context) throws JSONException {
        JSONObject object = new JSONObject();
        // Queried once and reused for both capability flags at the end of this section.
        BatteryOptimization downloadCapability = BatteryOptimization.Companion.get(context);

        // General preferences are read first, then scene preferences. The order only matters if
        // two keys share a name, in which case the later one wins.
        AppPreferences prefs = AppPreferences.INSTANCE;
        putJsonValue(object, context, prefs.getLanguage());
        putJsonValue(object, context, prefs.getNotification());
        putJsonValue(object, context, prefs.getNotificationWhenSilent());

        AppPreferences.ScenePrefs scenePrefs = AppPreferences.ScenePrefs.INSTANCE;
        putJsonValue(object, context, scenePrefs.getSceneVolume());
        putJsonValue(object, context, scenePrefs.getSceneId());
        putJsonValue(object, context, scenePrefs.getKeepInBackground());
        putJsonValue(object, context, scenePrefs.getMixWithMusic());
        putJsonValue(object, context, scenePrefs.getStartFromCold());

        // These keys are built inline instead of taken from AppPreferences. Their false defaults
        // take effect only through CacheStore.read.
        putJsonValue(object, context, new BooleanPreference("tide.general.floating_bubble", false));
        putJsonValue(object, context, new BooleanPreference("tide.focus.screen_lock", false));
        putJsonValue(object, context, new BooleanPreference("tide.sleep.screen_lock", false));

        object.put("reminders", "{}");
        // No channel is given, so only the app-wide permission is checked.
        object.put("notify_permission", NotificationHelper.isEnabled(context));
        // Both capability flags come from the live BatteryOptimization state rather than stored
        // preferences, so they can differ between exports even when no setting has changed.
        object.put("cap_supported", downloadCapability.isAvailable());
        object.put("cap_should_show", downloadCapability.needsRequest(false));
        return object;
    }

    /**
     * Nap section, read from NapPrefs only.
     */
    private static final JSONObject buildNapJson(Context context) throws JSONException {
        JSONObject object = new JSONObject();
        AppPreferences.NapPrefs prefs = AppPreferences.NapPrefs.INSTANCE;
        putJsonValue(object, context, prefs.getSoundEnabled());
        putJsonValue(object, context, prefs.getNapDelay());
        putJsonValue(object, context, prefs.getAlarmEnabled());
        putJsonValue(object, context, prefs.getAlarmHour());
        putJsonValue(object, context, prefs.getAlarmVolume());
        putJsonValue(object, context, prefs.getAlarmSceneId());
        putJsonValue(object, context, prefs.getAlarmVibration());
        putJsonValue(object, context, prefs.getAlarmWithSpeaker());
        return object;
    }

    /**
     * Relax section; the JSON name is relax, but the keys come from MeditationPrefs.
     */
    private static final JSONObject buildRelaxJson(Context context) throws JSONException {
        JSONObject object = new JSONObject();
        AppPreferences.MeditationPrefs prefs = AppPreferences.MeditationPrefs.INSTANCE;
        putJsonValue(object, context, prefs.getBackgroundDurationMins());
        putJsonValue(object, context, prefs.getSoundEnabled());
        putJsonValue(object, context, prefs.getAutoCloseEnabled());
        putJsonValue(object, context, prefs.getMeditationVolume());
        putJsonValue(object, context, prefs.getSoundSceneId());
        return object;
    }

    private static final JSONObject buildFocusJson(Context context) throws JSONException {
        JSONObject object = new JSONObject();
        AppPreferences.FocusPrefs prefs = AppPreferences.FocusPrefs.INSTANCE;
        putJsonValue(object, context, prefs.getFocusMinutes());
        putJsonValue(object, context, prefs.getFocusCount());
        putJsonValue(object, context, prefs.getAutomaticBreak());
        putJsonValue(object, context, prefs.getAutomaticFocus());
        putJsonValue(object, context, prefs.getImmersiveMode());
        putJsonValue(object, context, prefs.getFlipToFocus());
        putJsonValue(object, context, prefs.getSoundEnabled());
        // The scene volume is read from ScenePrefs, not FocusPrefs, so the same stored value also
        // appears in the setting section.
        putJsonValue(object, context, AppPreferences.ScenePrefs.INSTANCE.getSceneVolume());
        putJsonValue(object, context, prefs.getNotifyOnSilent());
        putJsonValue(object, context, prefs.getVibrationEnabled());
        putJsonValue(object, context, prefs.getKeepInBackground());
        putJsonValue(object, context, prefs.getWakeLock());
        putJsonValue(object, context, prefs.getShortBreakMinutes());
        putJsonValue(object, context, prefs.getBreakMinutes());
        putJsonValue(object, context, prefs.getLongBreakInterval());
        putJsonValue(object, context, prefs.getLongBreakMinutes());
        putJsonValue(object, context, prefs.getImmersiveAllowedApps());
        putJsonValue(object, context, prefs.getScreenLock());
        return object;
    }

    /**
     * Sleep section, read from SleepPrefs only. Its alarm, wake and screen-lock keys all go into
     * one flat object.
     */
    private static final JSONObject buildSleepJson(Context context) throws JSONException {
        JSONObject object = new JSONObject();
        AppPreferences.SleepPrefs prefs = AppPreferences.SleepPrefs.INSTANCE;
        putJsonValue(object, context, prefs.getSoundEnabled());
        putJsonValue(object, context, prefs.getAlarmDelay());
        putJsonValue(object, context, prefs.getAlarmHour());
        putJsonValue(object, context, prefs.getAlarmEnabled());
        putJsonValue(object, context, prefs.getAlarmVolume());
        putJsonValue(object, context, prefs.getAlarmSceneId());
        putJsonValue(object, context, prefs.getAlarmVibration());
        putJsonValue(object, context, prefs.getAlarmWithSpeaker());
        putJsonValue(object, context, prefs.getWakeEnabled());
        putJsonValue(object, context, prefs.getWakeSceneId());
        putJsonValue(object, context, prefs.getWakeVolume());
        putJsonValue(object, context, prefs.getWakeTask());
        putJsonValue(object, context, prefs.getSleepMinutes());
        putJsonValue(object, context, prefs.getLastSleepCharging());
        putJsonValue(object, context, prefs.getScreenLock());
        putJsonValue(object, context, prefs.getAlarmOpen());
        return object;
    }

    /**
     * Builds the top-level object with one nested object per section and serializes it. Any
     * failure, including a checked JSONException from a builder, is rethrown unchanged through
     * rethrow. Callers therefore receive the original exception even though this method declares
     * none.
     */
    public static final String toJsonString(Context context) {
        try {
            JSONObject json = new JSONObject();
            json.put("setting", buildSettingJson(context));
            json.put("breath", buildBreathJson(context));
            json.put("focus", buildFocusJson(context));
            json.put("sleep", buildSleepJson(context));
            json.put("nap", buildNapJson(context));
            json.put("relax", buildRelaxJson(context));
            return json.toString();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write throw rethrow(...); no value is
        // ever returned.
        throw (T) thrown;
    }
}
