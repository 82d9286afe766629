/*
 * Moves the schema from 33 to 34 by adding three columns to `scenes` in one transaction.
 */
package io.moreless.tide2.database.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration33To34 extends Migration {

    public Migration33To34() {
        super(33, 34);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.beginTransaction();
        database.execSQL("ALTER TABLE scenes ADD COLUMN `access` TEXT");
        // Both color columns are NOT NULL, so SQLite needs the DEFAULT 0 here to fill existing
        // rows; `access` stays nullable.
        database.execSQL("ALTER TABLE scenes ADD COLUMN `primaryColor` INTEGER NOT NULL DEFAULT 0");
        database.execSQL("ALTER TABLE scenes ADD COLUMN `secondaryColor` INTEGER NOT NULL DEFAULT 0");
        database.setTransactionSuccessful();
        database.endTransaction();
    }

}
