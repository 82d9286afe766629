/*
 * A stateless one-argument Kotlin function object that maps a StatSummary to its count;
 * updateContent passes INSTANCE to getDiffStr for the breath card.
 */
package io.moreless.tide2.chart.meditation;

import io.moreless.tide2.model.summary.StatSummary;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class BreathCountExtractor extends Lambda implements Function1 {
  public static final BreathCountExtractor INSTANCE = new BreathCountExtractor();

  public final long extractCount(StatSummary it) {
    return it.getCount();
  }

  @Override
  public Object invoke(Object o) {
    return extractCount((StatSummary) o);
  }

  BreathCountExtractor() {
    // super(1) gives Lambda an arity of one.
    super(1);
  }
}
