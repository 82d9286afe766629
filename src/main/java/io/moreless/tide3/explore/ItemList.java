/*
 * Wraps a list of sleep story albums set once at construction and returned as is.
 */
package io.moreless.tide3.explore;

import io.moreless.tide2.content.SleepStoryAlbum;

import java.util.List;

public final class ItemList {
    private final List<SleepStoryAlbum> items;

    public final List<SleepStoryAlbum> getItems() {
        return this.items;
    }

    public ItemList(List<SleepStoryAlbum> items) {
        this.items = items;
    }
}
