/*
 * Moves the schema from 53 to 54 by adding six columns to `scenes` in one transaction. Five of
 * them are nullable TEXT and start as NULL on existing rows.
 */
package io.moreless.tide2.database.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration53To54 extends Migration {

    public Migration53To54() {
        super(53, 54);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.beginTransaction();

        database.execSQL("ALTER  TABLE `scenes` ADD " +
                "COLUMN `trackInfos` TEXT  ");
        database.execSQL("ALTER  TABLE `scenes` ADD " +
                "COLUMN `localId` TEXT  ");
        database.execSQL("ALTER  TABLE `scenes` ADD " +
                "COLUMN `creator` TEXT  ");
        database.execSQL("ALTER  TABLE `scenes` ADD " +
                "COLUMN `creatorAvatar` TEXT  ");
        // `createdAt` is the only NOT NULL addition, so it needs a default; existing scenes get
        // -1, the same fill value used for `position` in the 31-to-32 step.
        database.execSQL("ALTER  TABLE `scenes` ADD " +
                "COLUMN `createdAt` INTEGER NOT NULL DEFAULT -1");
        database.execSQL("ALTER  TABLE `scenes` ADD " +
                "COLUMN `coverData` TEXT  ");

        database.setTransactionSuccessful();
        database.endTransaction();
    }

}
