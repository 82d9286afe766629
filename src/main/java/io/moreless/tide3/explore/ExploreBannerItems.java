/*
 * Immutable holder that carries a list of albums to the "my favourite meditations" row of the
 * explore list.
 */
package io.moreless.tide3.explore;

import io.moreless.tide2.content.Album;

import java.util.List;

public final class ExploreBannerItems {
    private final List<Album> items;

    public final List<Album> getItems() {
        return this.items;
    }

    public ExploreBannerItems(final List<Album> items) {
        this.items = items;
    }
}
