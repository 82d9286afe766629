package io.moreless.tide3.explore;

import me.drakeet.multitype.Linker;

import ad.banner.ADBanner;

/**
 * Chooses the ADBanner binder by the order of registration in the adapter.
 */
final class SceneViewTypeSelector<T> implements Linker<ADBanner> {
    public static final SceneViewTypeSelector INSTANCE = new SceneViewTypeSelector<>();

    // Full-style banners use the first binder, all others the second
    @Override
    public final int index(int position, ADBanner banner) {
        // 0 is the default-style banner binder, 1 the meditation banner layout.
        return banner.isFullStyle() ? 0 : 1;
    }
}
