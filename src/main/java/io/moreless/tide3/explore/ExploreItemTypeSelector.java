/*
 * Stateless linker that decides which of the two banner binders registered for ADBanner renders
 * each banner.
 */
package io.moreless.tide3.explore;

import ad.banner.ADBanner;
import me.drakeet.multitype.Linker;

final class ExploreItemTypeSelector<T> implements Linker<ADBanner> {
    public static final ExploreItemTypeSelector INSTANCE;

    ExploreItemTypeSelector() {
    }

    @Override
    public final int index(final int position, final ADBanner adBanner) {
        // The index selects a binder by its position in the registration: 0 is the full-style
        // banner view and 1 is the view built from the item banner layout.
        return adBanner.isFullStyle() ? 0 : 1;
    }

    static {
        INSTANCE = new ExploreItemTypeSelector();
    }
}
