/*
 * Moves the schema from 40 to 41 by deleting the `scenes` row whose id is "preset_sleep_evening",
 * bound as a parameter rather than spliced into the SQL.
 */
package io.moreless.tide2.database.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration40To41 extends Migration {

    public Migration40To41() {
        super(40, 41);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL(
                "DELETE FROM `scenes` WHERE `id` = ?",
                new String[]{"preset_sleep_evening"}
        );
    }

}
