/*
 * Chooses the binder index for an ADBanner row: 0 for full-style banners and 1 for the rest,
 * matching the order of the two binders ExploreFragment registers.
 */
package io.moreless.tide3.explore;

import ad.banner.ADBanner;
import me.drakeet.multitype.Linker;

final class ItemTypeSelector implements Linker<ADBanner> {
    public static final ItemTypeSelector INSTANCE = new ItemTypeSelector();

    @Override
    public final int index(int position, ADBanner item) {
        return !item.isFullStyle() ? 1 : 0;
    }

    ItemTypeSelector() {
    }
}
