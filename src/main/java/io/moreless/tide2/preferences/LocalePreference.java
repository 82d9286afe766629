/*
 * Stores a Locale as its language tag and rebuilds it with Locale.forLanguageTag; for example, a
 * Locale for Chinese in China round-trips as "zh-CN". Missing or empty text reads as null, and
 * read never falls back to the default value.
 */
package io.moreless.tide2.preferences;

import android.content.SharedPreferences;


import java.util.Locale;

import prefs.delegate.ObjectCacheKey;

public final class LocalePreference extends ObjectCacheKey<Locale> {
    LocalePreference(String key, Locale defaultValue) {
        super(key, defaultValue);
    }

    @Override
    public Locale read(SharedPreferences prefs) {
        Locale locale = null;
        String value = prefs.getString(getKey(), null);
        if (value != null) {
            // Empty text counts as unset, so it never reaches forLanguageTag.
            if (value.length() <= 0) {
                value = null;
            }

            if (value != null) {
                locale = Locale.forLanguageTag(value);
            }
        }
        return locale;
    }

    @Override
    public boolean write(SharedPreferences.Editor editor, Locale value) {
        String tag = value != null ?
                value.toLanguageTag()
                :
                null;

        // A null locale passes null to putString, which removes the key.
        editor.putString(getKey(), tag);
        return true;
    }
}
