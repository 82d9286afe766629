package io.moreless.tide3.meditation;

import app.resource.ResourceFlow;

import kotlinx.coroutines.lllIll;

import lIlI.lllll.ll.llIl_2;

/**
 * Supplies the data source for the favourites screen, with FavouriteListLoader as the producer of
 * each MeditationList.
 */
final class FavouriteLoaderFactory extends llIl_2<ResourceFlow<MeditationList>> implements lIlI.lllll.lI.I<ResourceFlow<MeditationList>> {
    public static final FavouriteLoaderFactory INSTANCE = new FavouriteLoaderFactory();

    FavouriteLoaderFactory() {
        super(0);
    }

    @Override
    public final ResourceFlow<MeditationList> invoke() {
        return new ResourceFlow<>(lllIll.I, null, MeditationList.class, null, FavouriteListLoader.INSTANCE, 8, null);
    }
}
