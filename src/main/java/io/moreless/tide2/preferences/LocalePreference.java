package io.moreless.tide2.preferences;

import android.content.SharedPreferences;

import androidx.core.lII.lII_2;

import java.util.Locale;

import prefs.delegate.ObjectCacheKey;

public final class LocalePreference extends ObjectCacheKey<Locale> {
    LocalePreference(String key, Locale defaultValue) {
        super(key, defaultValue);
    }

    @Override
    public Locale I(SharedPreferences prefs) {
        Locale locale = null;
        String value = prefs.getString(lII(), null);
        if (value != null) {
            if (value.length() <= 0) {
                value = null;
            }

            if (value != null) {
                locale = lII_2.I.I(value);
            }
        }
        return locale;
    }

    @Override
    public boolean l(SharedPreferences.Editor editor, Locale value) {
        String tag = value != null ?
                lII_2.I.l(value)
                :
                null;

        editor.putString(lII(), tag);
        return true;
    }
}
