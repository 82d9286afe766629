/*
 * Orders GroupEntry objects by the int value of their keys, ascending; any other type, or a key
 * that is not a Number, throws a ClassCastException.
 */
package app.focus.chart;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import app.chart.model.GroupEntry;

public final class GroupComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        return ComparisonsKt.compareValues(((Number) ((GroupEntry) first).getKey()).intValue(), ((Number) ((GroupEntry) second).getKey()).intValue());
    }
}
