/*
 * Moves the schema from 30 to 31 by creating two tables, `splashes` and `splash_records`, inside
 * one explicit transaction that is marked successful only after both statements have run.
 * `splash_records` keeps at most one row per `splashId`, holding a show count and the last show
 * time.
 */
package io.moreless.tide2.database.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration30To31 extends Migration {

    public Migration30To31() {
        super(30, 31);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.beginTransaction();

        // IF NOT EXISTS lets this statement run without error when the table is already present;
        // `cronLocal`, `regions`, `versions` and `androidChannel` are the only columns without NOT
        // NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS `splashes` (" +
                "`id` TEXT NOT NULL, " +
                "`resource` TEXT NOT NULL, " +
                "`startTime` INTEGER NOT NULL, " +
                "`endTime` INTEGER NOT NULL, " +
                "`cronLocal` TEXT, " +
                "`showDuration` INTEGER NOT NULL, " +
                "`maxShowCount` INTEGER NOT NULL, " +
                "`minInterval` INTEGER NOT NULL, " +
                "`canSkip` INTEGER NOT NULL, " +
                "`vipVisible` INTEGER NOT NULL, " +
                "`link` TEXT NOT NULL, " +
                "`regions` TEXT, " +
                "`versions` TEXT, " +
                "`androidChannel` TEXT, " +
                "PRIMARY KEY(`id`))");

        database.execSQL("CREATE TABLE IF NOT EXISTS `splash_records` (" +
                "`splashId` TEXT NOT NULL, " +
                "`showCount` INTEGER NOT NULL, " +
                "`lastShowAt` INTEGER NOT NULL, " +
                "PRIMARY KEY(`splashId`))");

        database.setTransactionSuccessful();
        database.endTransaction();
    }

}
