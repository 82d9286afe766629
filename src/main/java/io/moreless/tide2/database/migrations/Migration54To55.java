/*
 * Moves the schema from 54 to 55 by creating `user_records` in a transaction, keyed by `ts` alone.
 */
package io.moreless.tide2.database.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration54To55 extends Migration {

    public Migration54To55() {
        super(54, 55);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.beginTransaction();

        // With `ts` as the only key, two events with the same timestamp value conflict on insert,
        // whatever their `uid` or `event`; `para` is the only nullable column.
        database.execSQL("CREATE TABLE IF NOT EXISTS `user_records` (" +
                "`uid` TEXT NOT NULL, " +
                "`appVersion` TEXT NOT NULL, " +
                "`ts` INTEGER NOT NULL, " +
                "`event` TEXT NOT NULL, " +
                "`para` TEXT, " +
                "PRIMARY KEY(`ts`))");

        database.setTransactionSuccessful();
        database.endTransaction();
    }

}
