/*
 * A two-argument function, shared as one instance, that tells whether its arguments are equal
 * using null-safe equals. It returns the answer boxed as a Boolean for callers that expect a
 * Function2.
 */
package io.moreless.tide2.content;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ValuesEqualFunction extends Lambda implements Function2 {
    public static final ValuesEqualFunction instance = new ValuesEqualFunction();

    ValuesEqualFunction() {
        super(2);
    }

    @Override
    public final Object invoke(Object first, Object second) {
        return Boolean.valueOf(valuesEqual(first, second));
    }

    public final boolean valuesEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
