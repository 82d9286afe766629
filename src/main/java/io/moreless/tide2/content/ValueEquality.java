/*
 * Compares values or lists that may be null, using a predicate the caller supplies. Two nulls
 * count as equal and a single null as unequal, in both cases without calling the predicate.
 */
package io.moreless.tide2.content;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;

public final class ValueEquality {

    public static final <T> boolean objectsEqual(T obj1, T obj2, Function2<? super T, ? super T, Boolean> predicate) {
        if (obj1 == null && obj2 == null) {
            return true;
        }
        if (obj1 == null) {
            return false;
        }
        if (obj2 == null) {
            return false;
        }
        return predicate.invoke(obj1, obj2).booleanValue();
    }

    public static final <T> boolean listsEqual(List<? extends T> list1, List<? extends T> list2, Function2<? super T, ? super T, Boolean> predicate) {
        if (list1 == null && list2 == null) {
            return true;
        }
        if (list1 == null) {
            return false;
        }
        if (list2 == null) {
            return false;
        }
        // Lists of different sizes are unequal without calling the predicate. Otherwise elements
        // are paired by index, and the first pair the predicate rejects ends the check, so two
        // empty lists are equal.
        if (list1.size() != list2.size()) {
            return false;
        }
        Iterable indices = RangesKt.until(0, list1.size());
        if (indices instanceof Collection && ((Collection) indices).isEmpty()) {
            return true;
        }
        Iterator it = indices.iterator();
        while (it.hasNext()) {
            int index = ((IntIterator) it).nextInt();
            if (!predicate.invoke(list1.get(index), list2.get(index)).booleanValue()) {
                return false;
            }
        }
        return true;
    }

    // Falls back to plain equality when the predicate's bit is set in the mask.
    public static boolean listsEqualWithDefaults(List list1, List list2, Function2 predicate, int mask, Object marker) {
        // Example: mask 4 ignores the given predicate and compares with null-safe equals through
        // ValuesEqualFunction, while mask 0 uses the predicate. The marker is not read.
        return listsEqual(list1, list2, (mask & 4) != 0 ? ValuesEqualFunction.instance : predicate);
    }
}
