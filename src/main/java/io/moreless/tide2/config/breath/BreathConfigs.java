/*
 * Copies four fields of a BreathConfig into the given SharedPreferences through CacheStore.write,
 * each under the key object BreathPrefs holds for it. The class only holds the static save, reads
 * nothing back, and its private constructor allows no instance but INSTANCE.
 */
package io.moreless.tide2.config.breath;

import android.content.SharedPreferences;

import app.sleep.timer.BreathConfig;
import io.moreless.tide2.preferences.AppPreferences.BreathPrefs;
import prefs.delegate.CacheStore;

/**
 * Stores the sound settings of the breathing config a session starts with; SoundSettingsLoader
 * reads them back.
 */
public final class BreathConfigs {
    public static final BreathConfigs INSTANCE = new BreathConfigs();

    private BreathConfigs() {
    }

    public static void save(BreathConfig config, SharedPreferences preferences) {
        BreathPrefs prefs = BreathPrefs.INSTANCE;
        CacheStore.write(preferences, prefs.getGuideSoundEnabled(), config.isGuideSoundEnabled());
        CacheStore.write(preferences, prefs.getGuideHapticsEnabled(), config.isGuideHapticsEnabled());
        CacheStore.write(preferences, prefs.getSoundEnabled(), config.isSoundEnabled());
        CacheStore.write(preferences, prefs.getSoundSceneId(), config.getSoundSceneId());
    }
}
