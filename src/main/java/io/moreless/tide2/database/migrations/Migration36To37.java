/*
 * Moves the schema from 36 to 37 by creating the `announcements` table, keyed by its text `id`.
 */
package io.moreless.tide2.database.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import kotlin.text.StringsKt;

public final class Migration36To37 extends Migration {

    public Migration36To37() {
        super(36, 37);
    }

    /**
     * trimMargin removes leading whitespace only up to a "|" prefix on the lines that carry one,
     * and SQLite reads any remaining indentation and newlines as whitespace. In the table,
     * `platforms`, `androidVersions`, `regions`, `androidChannels` and `vipStatus` are nullable
     * text, while `loginStatus` and `read` are required integers.
     */
    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // The SQL string passes through StringsKt.trimMargin before it is executed, and there is no explicit
        // transaction around this single statement.
        database.execSQL(StringsKt.trimMargin("CREATE TABLE IF NOT EXISTS `announcements` (\n" +
                "    `id` TEXT NOT NULL,\n" +
                "    `content` TEXT NOT NULL,\n" +
                "    `validFrom` INTEGER NOT NULL,\n" +
                "    `validTo` INTEGER NOT NULL,\n" +
                "    `platforms` TEXT,\n" +
                "    `androidVersions` TEXT,\n" +
                "    `regions` TEXT,\n" +
                "    `androidChannels` TEXT,\n" +
                "    `vipStatus` TEXT,\n" +
                "    `loginStatus` INTEGER NOT NULL,\n" +
                "    `updatedAt` INTEGER NOT NULL,\n" +
                "    `createdAt` INTEGER NOT NULL,\n" +
                "    `read` INTEGER NOT NULL,\n" +
                "    PRIMARY KEY(`id`)\n" +
                ")", "|"));
    }

}
