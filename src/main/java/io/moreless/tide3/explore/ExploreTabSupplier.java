/*
 * Supplies a new ExploreContainerFragment on each invoke, used for the first explore page and its
 * lazy tab field.
 */
package io.moreless.tide3.explore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ExploreTabSupplier extends Lambda<ExploreContainerFragment> implements Function0<ExploreContainerFragment> {
    public static final ExploreTabSupplier INSTANCE = new ExploreTabSupplier();

    ExploreTabSupplier() {
        super(0);
    }

    @Override
    public final ExploreContainerFragment invoke() {
        return new ExploreContainerFragment();
    }
}
