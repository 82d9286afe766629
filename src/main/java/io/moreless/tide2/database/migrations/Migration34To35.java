/*
 * Moves the schema from 34 to 35 by creating the `breath_records` table inside a transaction; no
 * data is copied or changed.
 */
package io.moreless.tide2.database.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration34To35 extends Migration {

    public Migration34To35() {
        super(34, 35);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.beginTransaction();

        // Rows are keyed by the local text `id`, and `remoteId` is the only nullable column, so
        // inserts must supply every timing, duration, loop count, sound name and the `debug` flag.
        // The embedded newlines and indentation are plain whitespace to SQLite and do not change
        // the statement.
        database.execSQL("CREATE TABLE IF NOT EXISTS `breath_records` (\n" +
                "   `id` TEXT NOT NULL,\n" +
                "   `remoteId` TEXT,\n" +
                "   `startTime` INTEGER NOT NULL,\n" +
                "   `endTime` INTEGER NOT NULL,\n" +
                "   `recordedTime` INTEGER NOT NULL,\n" +
                "   `mode` TEXT NOT NULL,\n" +
                "   `requestedDuration` INTEGER NOT NULL,\n" +
                "   `calculatedDuration` INTEGER NOT NULL,\n" +
                "   `actualDuration` INTEGER NOT NULL,\n" +
                "   `calculatedLoops` INTEGER NOT NULL,\n" +
                "   `actualLoops` INTEGER NOT NULL,\n" +
                "   `backgroundSound` TEXT NOT NULL,\n" +
                "   `guideSound` TEXT NOT NULL,\n" +
                "   `createdAt` INTEGER NOT NULL,\n" +
                "   `updatedAt` INTEGER NOT NULL,\n" +
                "   `debug` INTEGER NOT NULL,\n" +
                "   PRIMARY KEY(`id`)\n" +
                ")");

        database.setTransactionSuccessful();
        database.endTransaction();
    }

}
