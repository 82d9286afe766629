package io.moreless.tide2.database.dao;

import io.moreless.tide2.model.FavoriteAlbum;

import java.util.Collection;

/**
 * Database access object for favorite album
 */
public abstract class FavoriteAlbumDao {

    /**
     * Inserts favorite albums into the local database
     *
     * @param live Collection of favorite albums
     */
    public abstract long[] insertAll(Collection<FavoriteAlbum> live);

    /**
     * Removes every favorite album.
     */
    public abstract void deleteAll();

}
