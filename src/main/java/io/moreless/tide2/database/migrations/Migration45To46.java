/*
 * Moves the schema from 45 to 46 by adding four nullable TEXT `resource_` columns to
 * `meditation_records` in one transaction; existing records hold NULL in each of them.
 */
package io.moreless.tide2.database.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration45To46 extends Migration {
    public Migration45To46() {
        super(45, 46);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.beginTransaction();
        // There is one ALTER per column because SQLite's ADD COLUMN takes a single column per
        // statement.
        database.execSQL("ALTER TABLE `meditation_records`  ADD COLUMN `resource_id` TEXT DEFAULT NULL");
        database.execSQL("ALTER TABLE `meditation_records`  ADD COLUMN `resource_name` TEXT DEFAULT NULL");
        database.execSQL("ALTER TABLE `meditation_records`  ADD COLUMN `resource_avatar` TEXT DEFAULT NULL");
        database.execSQL("ALTER TABLE `meditation_records`  ADD COLUMN `resource_avatar_unselected` TEXT DEFAULT NULL");
        database.setTransactionSuccessful();
        database.endTransaction();
    }

}
