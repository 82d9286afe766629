package io.moreless.tide2.preferences;

import android.content.SharedPreferences;

import lIlI.lIIlIl.lIlI_2;
import lIlI.lllll.lI.lIll_2;
import lIlI.lllll.ll.llIl_2;

import llIl.I.I.lIII_2;

final class DevUserStoredPredicate extends llIl_2 implements lIll_2 {
    public static final DevUserStoredPredicate INSTANCE = new DevUserStoredPredicate();

    DevUserStoredPredicate() {
        super(1);
    }

    public final boolean hasStoredValue(SharedPreferences sp) {
        final CharSequence devCookies = lIII_2.l(sp, AppPreferences.SessionPrefs.getDevCookies(AppPreferences.SessionPrefs.INSTANCE));
        return !(devCookies == null || lIlI_2.lIIlI(devCookies));
    }

    @Override
    public Object invoke(Object obj) {
        return Boolean.valueOf(hasStoredValue((SharedPreferences) obj));
    }
}
