package io.moreless.tide3.explore;

import ad.banner.ADBanner;
import me.drakeet.multitype.Linker;

// Picks the second banner binder for banners that are not in full style.
final class ExploreSpanSizeLookup implements Linker<ADBanner> {
    /**
     * Returns 1 when the banner is not full style and 0 when it is. The result is an index into
     * the binders registered with this linker.
     */
    public static final ExploreSpanSizeLookup INSTANCE = new ExploreSpanSizeLookup();

    @Override
    public final int index(int position, ADBanner item) {
        return item.isFullStyle() ^ true?1:0;
    }

    ExploreSpanSizeLookup() {
    }
}
