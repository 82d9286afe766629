/*
 * Moves the schema from 32 to 33 by creating `reminders` and `dailypic_states` in one transaction;
 * no existing table is changed.
 */
package io.moreless.tide2.database.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration32To33 extends Migration {

    public Migration32To33() {
        super(32, 33);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.beginTransaction();

        // `rowId` is an AUTOINCREMENT key, so SQLite assigns it on insert; `description` and
        // `presetId` are the only nullable columns.
        database.execSQL("CREATE TABLE IF NOT EXISTS `reminders` (" +
                "`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`type` TEXT NOT NULL, " +
                "`time` TEXT NOT NULL, " +
                "`repeat` TEXT NOT NULL, " +
                "`description` TEXT, " +
                "`enabled` INTEGER NOT NULL, " +
                "`presetId` TEXT, " +
                "`deleted` INTEGER NOT NULL)");

        // One row per `date`, which is the primary key, holding a like count and the `liked` flag.
        database.execSQL("CREATE TABLE IF NOT EXISTS " +
                "`dailypic_states` (" +
                "`date` TEXT NOT NULL, " +
                "`likeCount` INTEGER NOT NULL, " +
                "`liked` INTEGER NOT NULL, " +
                "PRIMARY KEY(`date`))");

        database.setTransactionSuccessful();
        database.endTransaction();
    }

}
