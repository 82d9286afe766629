/*
 * A static helper: the private constructor leaves INSTANCE as the only instance. loadPreferences
 * copies four BreathPrefs values into the config it is given.
 */
package io.moreless.tide2.helper;

import android.content.SharedPreferences;

import app.sleep.timer.BreathConfig;
import io.moreless.tide2.preferences.AppPreferences.BreathPrefs;
import prefs.delegate.CacheStore;

/**
 * Reads the breathing sound settings (guide sound, vibration, scene sound) into a config.
 */
public final class SoundSettingsLoader {
    public static final SoundSettingsLoader INSTANCE = new SoundSettingsLoader();

    private SoundSettingsLoader() {
    }

    /**
     * Changes the passed config in place. The values are copied as CacheStore returns them, with
     * no checks here.
     */
    public static void loadPreferences(BreathConfig config, SharedPreferences preferences) {
        BreathPrefs prefs = BreathPrefs.INSTANCE;
        config.setGuideSoundEnabled(CacheStore.read(preferences, prefs.getGuideSoundEnabled()));
        config.setGuideHapticsEnabled(CacheStore.read(preferences, prefs.getGuideHapticsEnabled()));
        config.setSoundEnabled(CacheStore.read(preferences, prefs.getSoundEnabled()));
        config.setSoundSceneId(CacheStore.read(preferences, prefs.getSoundSceneId()));
    }
}
