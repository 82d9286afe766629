/*
 * Moves the schema from 46 to 47 by adding an `isFileValid` flag to `scenes`; every existing scene
 * starts at 0 because the column is NOT NULL with DEFAULT 0.
 */
package io.moreless.tide2.database.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration46To47 extends Migration {
    public Migration46To47() {
        super(46, 47);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.beginTransaction();
        database.execSQL("ALTER TABLE `scenes`  ADD COLUMN `isFileValid` INTEGER NOT NULL DEFAULT 0");
        database.setTransactionSuccessful();
        database.endTransaction();
    }

}
