package io.moreless.tide3.explore;

import ad.banner.ADBanner;

import me.drakeet.multitype.Linker;

/**
 * Linker for ADBanner rows. It returns the binder index within the pair registered in
 * createAdapter.
 */
final class ExploreTypeSelector<T> implements Linker<ADBanner> {
    public static final ExploreTypeSelector INSTANCE = new ExploreTypeSelector<>();

    // Full-style banners use the first binder, the others the second
    @Override
    public final int index(int i, ADBanner aDBanner) {
        return !aDBanner.isFullStyle() ? 1 : 0;
    }
}
