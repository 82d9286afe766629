package io.moreless.tide2.preferences;

import android.content.SharedPreferences;

import lIlI.lIIlIl.lIlI_2;
import lIlI.lllll.lI.lIll_2;
import lIlI.lllll.ll.llIl_2;

import llIl.I.I.lIII_2;

final class UserStoredPredicate extends llIl_2 implements lIll_2 {
    public static final UserStoredPredicate INSTANCE = new UserStoredPredicate();

    UserStoredPredicate() {
        super(1);
    }

    public final boolean hasStoredValue(SharedPreferences sp) {
        final CharSequence cookies = lIII_2.l(sp, AppPreferences.SessionPrefs.getCookies(AppPreferences.SessionPrefs.INSTANCE));
        return !(cookies == null || lIlI_2.lIIlI(cookies));
    }

    @Override
    public Object invoke(Object obj) {
        return Boolean.valueOf(hasStoredValue((SharedPreferences) obj));
    }
}
