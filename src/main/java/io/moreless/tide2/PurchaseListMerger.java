/*
 * Joins the two lists of a combined pair of purchase queries into one new list, first then second,
 * keeping duplicates. For example, [a] and [b, c] give [a, b, c]. The untyped invoke casts its
 * argument and forwards to the typed one.
 */
package io.moreless.tide2;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Lambda;

final class PurchaseListMerger extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final PurchaseListMerger INSTANCE = new PurchaseListMerger();

    PurchaseListMerger() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        return invoke((nl.komponents.kovenant.combine.Tuple2) o);
    }

    public final List<String> invoke(nl.komponents.kovenant.combine.Tuple2<List<String>, List<String>> pair) {
        return CollectionsKt.plus((List<String>) pair.getFirst(), (List<String>) pair.getSecond());
    }
}
