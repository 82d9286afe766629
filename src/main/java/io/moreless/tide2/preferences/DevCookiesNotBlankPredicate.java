/*
 * Same blank test as CookiesNotBlankPredicate, applied to devCookies: " " gives false, while any
 * text with a visible character gives true.
 */
package io.moreless.tide2.preferences;

import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class DevCookiesNotBlankPredicate extends Lambda implements Function1 {
    public static final DevCookiesNotBlankPredicate INSTANCE = new DevCookiesNotBlankPredicate();

    DevCookiesNotBlankPredicate() {
        super(1);
    }

    public final boolean isNotBlank(String text) {
        return text != null && !StringsKt.isBlank(text);
    }

    @Override
    public Object invoke(Object obj) {
        // Casts to String; null yields false and other types throw ClassCastException.
        return Boolean.valueOf(isNotBlank((String) obj));
    }
}
