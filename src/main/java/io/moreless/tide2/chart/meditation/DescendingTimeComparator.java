/*
 * Orders StatisticQuery items newest first by comparing their start values with the arguments
 * swapped.
 */
package io.moreless.tide2.chart.meditation;

import java.util.Comparator;

import io.moreless.tide2.dashboard.StatisticQuery;
import kotlin.comparisons.ComparisonsKt;

public final class DescendingTimeComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        // compareValues ranks null below any value, so swapping the arguments puts null starts
        // last.
        return ComparisonsKt.compareValues(((StatisticQuery) t2).getStart(), ((StatisticQuery) t).getStart());
    }
}
