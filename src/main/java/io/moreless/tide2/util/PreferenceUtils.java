package io.moreless.tide2.util;

import android.content.SharedPreferences;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import java.util.ArrayList;
import java.util.List;

public final class PreferenceUtils {
    /** Calls the action for every preference in the group, descending into nested groups. */
    public static final void forEachPreference(PreferenceGroup group, kotlin.jvm.functions.Function1<? super Preference, kotlin.Unit> action) {
        int count = group.getPreferenceCount();
        for (int i = 0; i < count; i++) {
            Preference preference = group.getPreference(i);
            // Each group reaches the action before its own children, depth first.
            action.invoke(preference);
            if (preference instanceof PreferenceGroup) {
                forEachPreference((PreferenceGroup) preference, action);
            }
        }
    }

    public static final Preference get(PreferenceGroup group, int index) {
        return group.getPreference(index);
    }

    /**
     * Removes all preferences whose keys contain the given substring.
     */
    public static final void removeKeysContaining(SharedPreferences preferences, String substr) {
        // Get all keys that contain the given substring.
        List<String> doomedKeys = new ArrayList<>();
        // Keys are collected first so the map from getAll is never modified while iterating it.
        for (String key : preferences.getAll().keySet()) {
            if (kotlin.text.StringsKt.contains(key, substr, false)) {
                doomedKeys.add(key);
            }
        }

        // Remove all doomed keys.
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : doomedKeys) {
            editor.remove(key);
        }
        // apply writes to disk in the background, but the removals are visible in memory at once.
        editor.apply();
    }
}
