/*
 * Maps a StatSummary to its count as a Kotlin one-argument function; updateContent passes INSTANCE
 * to getDiffStr for the meditation card.
 */
package io.moreless.tide2.chart.meditation;

import io.moreless.tide2.model.summary.StatSummary;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class MeditationCountExtractor extends Lambda implements Function1 {
  public static final MeditationCountExtractor INSTANCE = new MeditationCountExtractor();

  public final long extractCount(StatSummary it) {
    return it.getCount();
  }

  @Override
  public Object invoke(Object o) {
    // This is an unchecked cast, so an argument that is not a StatSummary throws
    // ClassCastException.
    return extractCount((StatSummary) o);
  }

  MeditationCountExtractor() {
    super(1);
  }
}
