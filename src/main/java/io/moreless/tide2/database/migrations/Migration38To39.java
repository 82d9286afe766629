/*
 * Moves the schema from 38 to 39 by adding a nullable INTEGER `lastShown` column to `reminders`;
 * existing rows hold NULL.
 */
package io.moreless.tide2.database.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration38To39 extends Migration {

    public Migration38To39() {
        super(38, 39);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `reminders` ADD COLUMN `lastShown` INTEGER");
    }

}
