/*
 * Moves the schema from 52 to 53 in one transaction by creating `sleepstory_records` and adding a
 * nullable `dialog_show_page` text column to `announcements`.
 */
package io.moreless.tide2.database.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration52To53 extends Migration {
    public Migration52To53() {
        super(52, 53);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.beginTransaction();

        // Like `meditation_records`, rows are keyed by `localId` and carry `resource_` columns.
        // Here, though, `resource_hash` and `resource_hashKey` are nullable and `resource_guid` is
        // required, and `albumName` and `resource_trial_audio` are also nullable.
        database.execSQL("CREATE TABLE IF NOT EXISTS `sleepstory_records` (`createdAt` INTEGER NOT NULL, " +
                "`updatedAt` INTEGER NOT NULL, " +
                "`id` TEXT NOT NULL, " +
                "`localId` TEXT NOT NULL, " +
                "`clientPlatform` TEXT NOT NULL, " +
                "`clientVersion` TEXT NOT NULL, " +
                "`deviceId` TEXT NOT NULL, " +
                "`albumId` TEXT NOT NULL, " +
                "`completed` INTEGER NOT NULL, " +
                "`startedAt` INTEGER NOT NULL, " +
                "`endedAt` INTEGER NOT NULL, " +
                "`albumName` TEXT, " +
                "`resource_duration` INTEGER NOT NULL, " +
                "`resource_languages` TEXT NOT NULL, " +
                "`resource_hash` TEXT , " +
                "`resource_hashKey` TEXT , " +
                " `resource_guid` TEXT NOT NULL, " +
                "`resource_trial_audio` TEXT, " +
                "PRIMARY KEY(`localId`))");

        // Existing announcements get NULL for the new column.
        database.execSQL("ALTER  TABLE `announcements` ADD " +
                "COLUMN `dialog_show_page` TEXT  ");

        database.setTransactionSuccessful();
        database.endTransaction();
    }

}
