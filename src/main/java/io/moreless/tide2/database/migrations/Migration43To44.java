/*
 * Moves the schema from 43 to 44 in one transaction. It adds columns to `announcements`,
 * `meditation_records` and `breath_records` and creates `sleep_stage_record`. Each ALTER needs its
 * table to exist already.
 */
package io.moreless.tide2.database.migrations;

import android.annotation.SuppressLint;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration43To44 extends Migration {
    public Migration43To44() {
        super(43, 44);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.beginTransaction();

        // Existing announcement rows get 1 for the NOT NULL `showDialog`.
        database.execSQL("ALTER TABLE `announcements` " +
                "ADD COLUMN `showDialog` INTEGER NOT NULL DEFAULT 1");

        // Stage rows get an auto-assigned `rowId` and refer to their record through the text
        // `recordId`; no foreign key or index is declared.
        database.execSQL("CREATE TABLE IF NOT EXISTS `sleep_stage_record` (" +
                "`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`recordId` TEXT NOT NULL, " +
                "`startTime` INTEGER NOT NULL, " +
                "`duration` INTEGER NOT NULL, " +
                "`stage` INTEGER NOT NULL)");

        database.execSQL("CREATE TABLE IF NOT EXISTS `sleep_stage_record` (" +
                "`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`recordId` TEXT NOT NULL, " +
                "`startTime` INTEGER NOT NULL, " +
                "`duration` INTEGER NOT NULL, " +
                "`stage` INTEGER NOT NULL)");

        database.execSQL("ALTER TABLE `meditation_records` " +
                "ADD COLUMN `albumName` TEXT ");

        database.execSQL("ALTER TABLE `meditation_records`  " +
                "ADD COLUMN `sectionName` TEXT ");

        // Breath records that existed before this column all get the status 'finish'.
        database.execSQL("ALTER TABLE `breath_records`  " +
                "ADD COLUMN `status` TEXT NOT NULL DEFAULT 'finish'");

        database.setTransactionSuccessful();
        database.endTransaction();
    }

}
