package io.moreless.tide3.scene;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class ListNeighborsKt {

    // Element after the first match; wraps to the start when the match is last or missing.
    public static final <T> T findNext(List<? extends T> list, Function1<? super T, Boolean> predicate) {
        if (list.size() <= 1) {
            return null;
        }
        int index = 0;
        Iterator<? extends T> it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                index = -1;
                break;
            }
            if (predicate.invoke(it.next()).booleanValue()) {
                break;
            }
            index++;
        }
        if (index == -1 || index == list.size() - 1) {
            return CollectionsKt.first(list);
        }
        return list.get(index + 1);
    }

    // Element before the first match; wraps to the end when the match is first, start when missing.
    public static final <T> T findPrevious(List<? extends T> list, Function1<? super T, Boolean> predicate) {
        if (list.size() <= 1) {
            return null;
        }
        int index = 0;
        Iterator<? extends T> it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                index = -1;
                break;
            }
            if (predicate.invoke(it.next()).booleanValue()) {
                break;
            }
            index++;
        }
        if (index == -1) {
            return CollectionsKt.first(list);
        }
        if (index == 0) {
            return CollectionsKt.last(list);
        }
        return list.get(index - 1);
    }
}
