/*
 * Moves the schema from 50 to 51, adding the `focus_tag` table, tag and device columns on
 * `focus_records`, and trial-time columns on `scenes`, all in one transaction. After that
 * transaction ends, and only while a user is logged in, it deletes the focus records that have a
 * non-empty `remoteId` and then calls DataSyncManager's syncFocusRecordsIfIdle.
 */
package io.moreless.tide2.database.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import io.moreless.tide2.download.CommonUtils;
import io.moreless.tide2.download.DataSyncManager;
import io.moreless.tide2.download.TideUserManager;

public final class Migration50To51 extends Migration {
    public Migration50To51() {
        super(50, 51);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.beginTransaction();

        // Read once so that the same device id becomes the default for every existing focus record
        // in the `deviceId` ALTER below.
        String deviceId = CommonUtils.getDeviceId();

        database.execSQL("CREATE TABLE IF NOT EXISTS `focus_tag` (\n" +
                "   `id` TEXT  NOT NULL,\n" +
                "   `name` TEXT NOT NULL,\n" +
                "   `color` INTEGER NOT NULL,\n" +
                "   `icon` TEXT NOT NULL,\n" +
                "   `is_deleted` INTEGER NOT NULL,\n" +
                "   PRIMARY KEY(`id`)\n" +
                ")");

        // All five `tag_` columns are nullable, so records from before tags existed keep NULL in
        // each of them.
        database.execSQL("ALTER TABLE `focus_records` ADD COLUMN `tag_id` TEXT ");
        database.execSQL("ALTER TABLE `focus_records` ADD COLUMN `tag_name` TEXT ");
        database.execSQL("ALTER TABLE `focus_records` ADD COLUMN `tag_color` INTEGER ");
        database.execSQL("ALTER TABLE `focus_records` ADD COLUMN `tag_icon` TEXT ");
        database.execSQL("ALTER TABLE `focus_records` ADD COLUMN `tag_is_deleted` INTEGER");

        // 历史 记录 设备id 使用当前的
        database.execSQL("ALTER TABLE `focus_records` ADD COLUMN `deviceId` TEXT NOT NULL DEFAULT '" + deviceId + "' ");

        database.execSQL("ALTER TABLE `scenes` ADD COLUMN `trialStartedLocalTime` INTEGER ");
        database.execSQL("ALTER TABLE `scenes` ADD COLUMN `trialEndedLocalTime` INTEGER ");

        database.setTransactionSuccessful();
        database.endTransaction();

        // 删除已经上传的记录（remoteId 非空），并重新更新；未上传的记录保留，由同步上传
        if (TideUserManager.Companion.getInstance().isLoggedIn()) {
            // IFNULL maps a NULL `remoteId` to '', so rows whose remote id is either NULL or empty
            // both survive this delete.
            database.execSQL("DELETE FROM `focus_records` WHERE IFNULL(`remoteId`, '') != ''");
            DataSyncManager.Companion.getInstance().syncFocusRecordsIfIdle();
        }

    }

}
