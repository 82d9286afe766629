/*
 * Moves the schema from 51 to 52 by creating `favorite_album`, a table that holds only album ids;
 * the primary key lets each album appear at most once.
 */
package io.moreless.tide2.database.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration51To52 extends Migration {
    public Migration51To52() {
        super(51, 52);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.beginTransaction();

        database.execSQL("CREATE TABLE IF NOT EXISTS `favorite_album` (\n" +
                "   `album_id` TEXT  NOT NULL,\n" +
                "   PRIMARY KEY(`album_id`)\n" +
                ")");

        database.setTransactionSuccessful();
        database.endTransaction();
    }

}
