/*
 * Moves the schema from 47 to 48 by adding an `infinity_mode` flag to `focus_records`, set to 0 on
 * existing rows; the table must already exist when this runs.
 */
package io.moreless.tide2.database.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration47To48 extends Migration {
    public Migration47To48() {
        super(47, 48);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.beginTransaction();
        database.execSQL("ALTER TABLE `focus_records`  ADD COLUMN `infinity_mode` INTEGER NOT NULL DEFAULT 0");
        database.setTransactionSuccessful();
        database.endTransaction();
    }

}
