package io.moreless.tide2.preferences;

import lIlI.lllll.lI.lIll_2;
import lIlI.lllll.ll.llIl_2;

final class NonEmptyStringPredicate extends llIl_2 implements lIll_2 {
    public static final NonEmptyStringPredicate INSTANCE = new NonEmptyStringPredicate();

    NonEmptyStringPredicate() {
        super(1);
    }

    public final boolean isNotEmpty(String text) {
        return !(text == null || text.length() == 0);
    }

    @Override
    public Object invoke(Object obj) {
        return Boolean.valueOf(isNotEmpty((String) obj));
    }
}
