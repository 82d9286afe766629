package io.moreless.tide2.download;

import android.content.SharedPreferences;

import io.moreless.tide2.app.ApplicationHolder;

/**
 * Holds the default SharedPreferences, which SharedPreferencesFactory creates from a Context.
 */
public final class SharedPreferencesHolder extends ApplicationHolder<SharedPreferences> {
    public static final SharedPreferencesHolder INSTANCE = new SharedPreferencesHolder();

    private SharedPreferencesHolder() {
        super(SharedPreferencesFactory.INSTANCE);
    }
}
