/*
 * Validator for SessionPrefs.user. It reads the cookies preference from the same SharedPreferences
 * through CacheStore and returns true only for non-blank text, so user reads null while cookies is
 * blank or absent.
 */
package io.moreless.tide2.preferences;

import android.content.SharedPreferences;

import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import prefs.delegate.CacheStore;

final class UserStoredPredicate extends Lambda implements Function1 {
    public static final UserStoredPredicate INSTANCE = new UserStoredPredicate();

    UserStoredPredicate() {
        super(1);
    }

    public final boolean hasStoredValue(SharedPreferences sp) {
        // Reaches cookies through the static getter rather than the context-based choice in
        // getCookiesFor, so this check is always on the primary cookie key.
        final CharSequence cookies = CacheStore.read(sp, AppPreferences.SessionPrefs.getCookies(AppPreferences.SessionPrefs.INSTANCE));
        return !(cookies == null || StringsKt.isBlank(cookies));
    }

    @Override
    public Object invoke(Object obj) {
        // Expects a SharedPreferences; any other argument type throws ClassCastException.
        return Boolean.valueOf(hasStoredValue((SharedPreferences) obj));
    }
}
