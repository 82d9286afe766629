/*
 * Predicate for the cookies preference: true only when the string is non-null and has at least one
 * non-whitespace character, so " " gives false.
 */
package io.moreless.tide2.preferences;

import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class CookiesNotBlankPredicate extends Lambda implements Function1 {
    public static final CookiesNotBlankPredicate INSTANCE = new CookiesNotBlankPredicate();

    CookiesNotBlankPredicate() {
        super(1);
    }

    public final boolean isNotBlank(String text) {
        return text != null && !StringsKt.isBlank(text);
    }

    @Override
    public Object invoke(Object obj) {
        // Casts the argument to String, so any other type throws ClassCastException; null is
        // passed on and yields false.
        return Boolean.valueOf(isNotBlank((String) obj));
    }
}
