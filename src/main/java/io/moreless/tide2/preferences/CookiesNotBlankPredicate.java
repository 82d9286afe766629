package io.moreless.tide2.preferences;

import lIlI.lIIlIl.lIlI_2;
import lIlI.lllll.lI.lIll_2;
import lIlI.lllll.ll.llIl_2;

final class CookiesNotBlankPredicate extends llIl_2 implements lIll_2 {
    public static final CookiesNotBlankPredicate INSTANCE = new CookiesNotBlankPredicate();

    CookiesNotBlankPredicate() {
        super(1);
    }

    public final boolean isNotBlank(String text) {
        return text != null && !lIlI_2.lIIlI(text);
    }

    @Override
    public Object invoke(Object obj) {
        return Boolean.valueOf(isNotBlank((String) obj));
    }
}
