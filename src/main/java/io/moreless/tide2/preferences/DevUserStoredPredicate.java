/*
 * Validator for SessionPrefs.devUser. Given the SharedPreferences, it reads devCookies through
 * CacheStore and reports whether that text is non-blank, so devUser reads null while no dev cookie
 * text is stored.
 */
package io.moreless.tide2.preferences;

import android.content.SharedPreferences;

import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import prefs.delegate.CacheStore;

final class DevUserStoredPredicate extends Lambda implements Function1 {
    public static final DevUserStoredPredicate INSTANCE = new DevUserStoredPredicate();

    DevUserStoredPredicate() {
        super(1);
    }

    public final boolean hasStoredValue(SharedPreferences sp) {
        final CharSequence devCookies = CacheStore.read(sp, AppPreferences.SessionPrefs.getDevCookies(AppPreferences.SessionPrefs.INSTANCE));
        return !(devCookies == null || StringsKt.isBlank(devCookies));
    }

    @Override
    public Object invoke(Object obj) {
        // Expects the SharedPreferences that TypedPreference.read passes; any other argument type
        // throws ClassCastException.
        return Boolean.valueOf(hasStoredValue((SharedPreferences) obj));
    }
}
