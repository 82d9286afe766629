/*
 * Moves the schema from 42 to 43 by reading the current columns first and then bringing three
 * tables to a fixed shape. `meditation_records` is dropped and recreated only when it has a
 * `chapterId` column, and `meditation_progresses` gets `remoteId` only when it lacks one.
 * `recent_meditations` is dropped and recreated every time, with a new NOT NULL `style` column.
 * The column checks run before the transaction opens, and all changes run inside it.
 */
package io.moreless.tide2.database.migrations;

import android.annotation.SuppressLint;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration42To43 extends Migration {
    public Migration42To43() {
        super(42, 43);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void migrate(SupportSQLiteDatabase database) {

        // TableInfo.read is a restricted Room API, hence the lint suppression on the method; its
        // `columns` map is keyed by column name.
        boolean hasChapterId =
                TableInfo.read(database, "meditation_records")
                        .columns.containsKey("chapterId");

        boolean needsRemoteId =
                !TableInfo.read(database, "meditation_progresses")
                        .columns.containsKey("remoteId");

        database.beginTransaction();

        if (hasChapterId) {
            // Dropping the table discards its rows; the recreated table has the same columns as in
            // the 41-to-42 step, without `chapterId`.
            database.execSQL("DROP TABLE IF EXISTS `meditation_records`");
            database.execSQL("CREATE TABLE `meditation_records` ("
                    + "`createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `id` TEXT NOT NULL, `localId` TEXT NOT NULL, "
                    + "`clientPlatform` TEXT NOT NULL, `clientVersion` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `albumId` TEXT NOT NULL, "
                    + "`sectionId` TEXT NOT NULL, `finished` INTEGER NOT NULL, `startedAt` INTEGER NOT NULL, `endedAt` INTEGER NOT NULL, "
                    + "`resource_duration` INTEGER NOT NULL, `resource_languages` TEXT NOT NULL, `resource_hash` TEXT NOT NULL, "
                    + "`resource_hashKey` TEXT NOT NULL, PRIMARY KEY(`localId`))");
        }

        if (needsRemoteId) {
            database.execSQL("ALTER TABLE `meditation_progresses` ADD COLUMN `remoteId` TEXT DEFAULT NULL");
        }

        // Recreating rather than altering discards all recent entries; SQLite cannot ADD a NOT
        // NULL column such as `style` without a default value.
        database.execSQL("DROP TABLE IF EXISTS `recent_meditations`");
        database.execSQL("CREATE TABLE `recent_meditations` ("
                + "`sectionId` TEXT, `lastUsed` INTEGER NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, "
                + "`image` TEXT NOT NULL, `description` TEXT NOT NULL, `regions` TEXT NOT NULL, `tags` TEXT NOT NULL, "
                + "`durationDescription` TEXT NOT NULL, `primaryColor` INTEGER NOT NULL, `maskColors` TEXT, `style` TEXT NOT NULL, "
                + "`freshUntil` INTEGER NOT NULL, `sections` TEXT NOT NULL, `requireContinuous` INTEGER NOT NULL, "
                + "`updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))");

        database.setTransactionSuccessful();
        database.endTransaction();
    }

}
