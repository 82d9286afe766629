/*
 * Moves the schema from 48 to 49 by creating `recent_scenes` in a transaction. Each row is keyed
 * by its own `recentId` text, so the same `sceneId` and `type` pair can appear in several rows,
 * each with its own `playTimestamp`.
 */
package io.moreless.tide2.database.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration48To49 extends Migration {
    public Migration48To49() {
        super(48, 49);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.beginTransaction();

        database.execSQL("CREATE TABLE IF NOT EXISTS `recent_scenes` (\n" +
                "   `recentId` TEXT NOT NULL,\n" +
                "   `sceneId` TEXT NOT NULL,\n" +
                "   `type` TEXT NOT NULL,\n" +
                "   `playTimestamp` INTEGER NOT NULL,\n" +
                "   PRIMARY KEY(`recentId`)\n" +
                ")");

        database.setTransactionSuccessful();
        database.endTransaction();
    }

}
