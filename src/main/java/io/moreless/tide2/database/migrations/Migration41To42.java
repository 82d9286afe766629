/*
 * Moves the schema from 41 to 42 by creating three tables for meditation data inside one
 * transaction: `meditation_records`, `recent_meditations` and `meditation_progresses`. No existing
 * rows are read or changed, and IF NOT EXISTS keeps each statement from failing when its table is
 * already there.
 */
package io.moreless.tide2.database.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration41To42 extends Migration {

    public Migration41To42() {
        super(41, 42);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.beginTransaction();

        // Keyed by `localId` rather than `id`, though both are required text. The four `resource_`
        // columns hold the resource duration, languages, hash and hash key, and every column in
        // this table is NOT NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS `meditation_records` (" +
                "`createdAt` INTEGER NOT NULL, " +
                "`updatedAt` INTEGER NOT NULL, " +
                "`id` TEXT NOT NULL, " +
                "`localId` TEXT NOT NULL, " +
                "`clientPlatform` TEXT NOT NULL, " +
                "`clientVersion` TEXT NOT NULL, " +
                "`deviceId` TEXT NOT NULL, " +
                "`albumId` TEXT NOT NULL, " +
                "`sectionId` TEXT NOT NULL, " +
                "`finished` INTEGER NOT NULL, " +
                "`startedAt` INTEGER NOT NULL, " +
                "`endedAt` INTEGER NOT NULL, " +
                "`resource_duration` INTEGER NOT NULL, " +
                "`resource_languages` TEXT NOT NULL, " +
                "`resource_hash` TEXT NOT NULL, " +
                "`resource_hashKey` TEXT NOT NULL, " +
                "PRIMARY KEY(`localId`))");

        // One row per `id`; `sectionId` and `maskColors` are the only nullable columns, and
        // list-like values such as `regions`, `tags` and `sections` are stored as TEXT.
        database.execSQL("CREATE TABLE IF NOT EXISTS `recent_meditations` (" +
                "`sectionId` TEXT, " +
                "`lastUsed` INTEGER NOT NULL, " +
                "`id` TEXT NOT NULL, " +
                "`name` TEXT NOT NULL, " +
                "`image` TEXT NOT NULL, " +
                "`description` TEXT NOT NULL, " +
                "`regions` TEXT NOT NULL, " +
                "`tags` TEXT NOT NULL, " +
                "`durationDescription` TEXT NOT NULL, " +
                "`primaryColor` INTEGER NOT NULL, " +
                "`maskColors` TEXT, " +
                "`freshUntil` INTEGER NOT NULL, " +
                "`sections` TEXT NOT NULL, " +
                "`requireContinuous` INTEGER NOT NULL, " +
                "`updatedAt` INTEGER NOT NULL, " +
                "`createdAt` INTEGER NOT NULL, " +
                "PRIMARY KEY(`id`))");

        // One progress row per `albumId`; `remoteId` is nullable, and the 42-to-43 step checks for
        // this column before adding it.
        database.execSQL("CREATE TABLE IF NOT EXISTS `meditation_progresses` (" +
                "`albumId` TEXT NOT NULL, " +
                "`remoteId` TEXT, " +
                "`finished` INTEGER NOT NULL, " +
                "`progress` TEXT NOT NULL, " +
                "PRIMARY KEY(`albumId`))");

        database.setTransactionSuccessful();
        database.endTransaction();
    }

}
