/*
 * Predicate for debugOverrideRegion, true for any non-null string longer than zero characters.
 * Unlike the cookie predicates, whitespace counts as content, so " " gives true and "" gives
 * false.
 */
package io.moreless.tide2.preferences;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NonEmptyStringPredicate extends Lambda implements Function1 {
    public static final NonEmptyStringPredicate INSTANCE = new NonEmptyStringPredicate();

    NonEmptyStringPredicate() {
        super(1);
    }

    public final boolean isNotEmpty(String text) {
        return !(text == null || text.length() == 0);
    }

    @Override
    public Object invoke(Object obj) {
        // Casts to String; null yields false and other types throw ClassCastException.
        return Boolean.valueOf(isNotEmpty((String) obj));
    }
}
