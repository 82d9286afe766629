/*
 * Moves the schema from 31 to 32 in one transaction: it adds `position` and `deleted` to `scenes`,
 * then removes every row whose `preset` value is non-zero.
 */
package io.moreless.tide2.database.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration31To32 extends Migration {

    public Migration31To32() {
        super(31, 32);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.beginTransaction();

        // Existing rows get position -1, since a NOT NULL column needs a default.
        database.execSQL("ALTER TABLE `scenes` ADD COLUMN " +
                "`position` INTEGER NOT NULL DEFAULT -1");
        database.execSQL("ALTER TABLE `scenes` ADD COLUMN " +
                "`deleted` INTEGER NOT NULL DEFAULT 0");
        database.execSQL("DELETE FROM `scenes` WHERE `preset`");

        database.setTransactionSuccessful();
        database.endTransaction();

    }

}
