/*
 * Joins the meditation list and the breath list from a combined Tuple2 into one new list sorted
 * newest first; loadRecords in MeditationDayProvider uses INSTANCE as its final step.
 */
package io.moreless.tide2.chart.meditation;

import java.util.ArrayList;
import java.util.List;

import io.moreless.tide2.dashboard.StatisticQuery;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import nl.komponents.kovenant.combine.Tuple2;

final class RecordListMerger extends Lambda implements Function1 {
  public static final RecordListMerger INSTANCE = new RecordListMerger();

  public final ArrayList<StatisticQuery> invoke(Tuple2<List<StatisticQuery>, List<StatisticQuery>> recordLists) {
    List<StatisticQuery> meditations = recordLists.getFirst();
    List<StatisticQuery> breathRecords = recordLists.getSecond();
    // Copies the first list, so neither input list is changed by the add or the sort.
    ArrayList<StatisticQuery> result = new ArrayList<>(meditations);
    result.addAll(breathRecords);
    // Lists of zero or one element are returned as they are, since they need no sorting.
    if (result.size() > 1) CollectionsKt.sortWith(result, new DescendingTimeComparator<StatisticQuery>());
    return result;
  }

  @Override
  public Object invoke(Object o) {
    return invoke((Tuple2) o);
  }

  RecordListMerger() {
    super(1);
  }
}
