/*
 * Supplies a new ExploreTabFragment2 on each invoke, used for the fourth, sound explore page and
 * its lazy tab field.
 */
package io.moreless.tide3.explore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SoundTabSupplier extends Lambda<ExploreTabFragment2> implements Function0<ExploreTabFragment2> {
    public static final SoundTabSupplier INSTANCE = new SoundTabSupplier();

    SoundTabSupplier() {
        super(0);
    }

    @Override
    public final ExploreTabFragment2 invoke() {
        return new ExploreTabFragment2();
    }
}
