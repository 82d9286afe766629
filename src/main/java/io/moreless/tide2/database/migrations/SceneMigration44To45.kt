/*
 * Room migration from schema 44 to 45 that adds a nullable `shareQrCodeUrl` column to `scenes` and
 * fills it from presets/scene_migration_45.json. The column is added and committed in a first
 * transaction. The asset, a map from scene id to ShareInfo, is then loaded and its ids are
 * filtered by queryExistingSceneIds. A second transaction writes each matching row's URL, and
 * asset entries whose id is absent from the table are skipped.
 */
package io.moreless.tide2.database.migrations

import android.annotation.SuppressLint
import android.app.Application
import android.content.ContentValues
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.squareup.moshi.Types
import io.moreless.tide2.download.JsonConfig
import io.moreless.tide2.extension.moshi.JsonAssetLoader
import io.moreless.tide2.scene.appearance.ShareInfo
import java.util.LinkedList

class SceneMigration44To45(private val application: Application) :
    Migration(44, 45) {

    /**
     * Returns those of [ids] that exist in the scenes table.
     */
    private fun queryExistingSceneIds(database: SupportSQLiteDatabase, ids: Collection<String>): List<String> {
        val sqlText = """
            SELECT `id` FROM scenes WHERE `id` IN (${ids.joinToString(",") { "?" }})
        """.trimMargin()
        val args = ids.toTypedArray()
        val cursor = database.query(sqlText, args)
        return LinkedList<String>().apply {
            cursor.use {
                // Calling moveToFirst and then stepping until isAfterLast visits every row once;
                // cursor.use closes the cursor even if a read throws.
                it.moveToFirst()
                while (!cursor.isAfterLast) {
                    add(it.getString(0))
                    it.moveToNext()
                }
            }
        }
    }

    @SuppressLint("RestrictedApi")
    override fun migrate(database: SupportSQLiteDatabase) {
        database.beginTransaction()

        // Add field
        database.execSQL("ALTER TABLE `scenes`  ADD COLUMN `shareQrCodeUrl` TEXT DEFAULT NULL")

        // Patch data
        database.setTransactionSuccessful()
        database.endTransaction()
        val type = Types.newParameterizedType(Map::class.java, String::class.java, ShareInfo::class.java)
        val patches =
            JsonAssetLoader.loadFromAssets(
                JsonConfig.moshi.adapter<Map<String, ShareInfo>>(type), application.resources.assets,
                "presets/scene_migration_45.json"
            )
        // Only ids already in the table are updated; a null shareQrCodeUrl in the asset is written
        // as SQL NULL.
        val existingSceneIds = queryExistingSceneIds(database, patches.keys)
        database.beginTransaction()
        existingSceneIds.forEach { id ->
            patches[id]?.let { shareInfo ->
                val values = ContentValues().apply {
                    put("shareQrCodeUrl", shareInfo.shareQrCodeUrl)
                }
                database.update("scenes", 5, values, "`id` = ?", arrayOf(id))
            }
        }
        database.setTransactionSuccessful()
        database.endTransaction()
    }
}
