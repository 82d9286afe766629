/*
 * Wraps one Album, set at construction and read through getData.
 */
package io.moreless.tide3.explore;

import io.moreless.tide2.content.Album;

public final class ExploreDataHolder {
    private final Album data;

    public final Album getData() {
        return this.data;
    }

    public ExploreDataHolder(Album data) {
        this.data = data;
    }
}
