/*
 * Only keeps the RoomDatabase it is given; the interface declares no queries, so nothing else is
 * implemented.
 */
package io.moreless.tide2.database.dao;

import androidx.room.RoomDatabase;

/**
 * ScenePurchaseDao over the database TideDatabase_Impl passes in.
 */
public final class ScenePurchaseDao_Impl implements ScenePurchaseDao {
    private final RoomDatabase database;

    public ScenePurchaseDao_Impl(RoomDatabase database) {
        this.database = database;
    }
}
