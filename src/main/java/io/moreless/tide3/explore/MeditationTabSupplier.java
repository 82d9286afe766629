/*
 * Supplies a new ExploreTabFragment on each invoke, used for the second, meditation explore page
 * and its lazy tab field.
 */
package io.moreless.tide3.explore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MeditationTabSupplier extends Lambda<ExploreTabFragment> implements Function0<ExploreTabFragment> {
    public static final MeditationTabSupplier INSTANCE = new MeditationTabSupplier();

    MeditationTabSupplier() {
        super(0);
    }

    @Override
    public final ExploreTabFragment invoke() {
        return new ExploreTabFragment();
    }
}
