/*
 * Moves the schema from 37 to 38 in one transaction by creating `scene_states` with a unique
 * index, followed by `scene_purchases`, which holds one purchase flag per `sceneId`.
 */
package io.moreless.tide2.database.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration37To38 extends Migration {

    public Migration37To38() {
        super(37, 38);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.beginTransaction();

        database.execSQL("CREATE TABLE IF NOT EXISTS `scene_states` (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`sceneId` TEXT NOT NULL, " +
                "`sceneType` TEXT NOT NULL, " +
                "`position` INTEGER NOT NULL, " +
                "`deleted` INTEGER NOT NULL)");

        // The index allows only one row per (`sceneId`, `sceneType`) pair, so an insert that
        // repeats a pair fails under SQLite's default conflict handling. It is created without IF
        // NOT EXISTS, so the index must not exist yet.
        database.execSQL(
                "CREATE UNIQUE INDEX `unique_scene` ON " +
                        "`scene_states` (`sceneId`, `sceneType`)");

        database.execSQL("CREATE TABLE IF NOT EXISTS " +
                "`scene_purchases` (`sceneId` TEXT NOT NULL, " +
                "`purchased` INTEGER NOT NULL, PRIMARY KEY(`sceneId`))");

        database.setTransactionSuccessful();
        database.endTransaction();
    }

}
