/*
 * Moves the schema from 49 to 50 by adding a NOT NULL `received_at` timestamp to `announcements`;
 * rows that already exist get 0 rather than a real receive time.
 */
package io.moreless.tide2.database.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration49To50 extends Migration {
    public Migration49To50() {
        super(49, 50);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.beginTransaction();

        database.execSQL("ALTER TABLE `announcements` " +
                " ADD COLUMN `received_at` INTEGER NOT NULL DEFAULT 0");

        database.setTransactionSuccessful();
        database.endTransaction();
    }

}
