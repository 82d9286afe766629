/*
 * Moves the schema from 35 to 36 by adding a NOT NULL `purchased` flag to `scenes`, with existing
 * rows set to 0.
 */
package io.moreless.tide2.database.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration35To36 extends Migration {

    public Migration35To36() {
        super(35, 36);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `scenes` ADD COLUMN `purchased` INTEGER NOT NULL DEFAULT 0");
    }

}
