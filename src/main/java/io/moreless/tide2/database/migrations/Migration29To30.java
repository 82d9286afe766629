/*
 * Room migration from schema version 29 to 30 that adds a nullable TEXT column `watermark` to the
 * `dailypics` table; existing rows hold NULL.
 */
package io.moreless.tide2.database.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration29To30 extends Migration {

    public Migration29To30() {
        super(29, 30);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `dailypics` ADD COLUMN `watermark` TEXT");
    }

}
