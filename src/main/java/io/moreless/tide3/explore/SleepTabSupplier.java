/*
 * Supplies a new ExploreSleepTabFragment on each invoke, used for the third, sleep explore page
 * and its lazy tab field.
 */
package io.moreless.tide3.explore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SleepTabSupplier extends Lambda<ExploreSleepTabFragment> implements Function0<ExploreSleepTabFragment> {
    public static final SleepTabSupplier INSTANCE = new SleepTabSupplier();

    SleepTabSupplier() {
        super(0);
    }

    @Override
    public final ExploreSleepTabFragment invoke() {
        return new ExploreSleepTabFragment();
    }
}
