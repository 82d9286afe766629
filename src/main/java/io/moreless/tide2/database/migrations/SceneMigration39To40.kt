/*
 * Room migration from schema 39 to 40: it deletes two scenes, adds the `tags` and `newUpdatedAt`
 * columns to `scenes`, then patches rows from the bundled asset presets/scene_migration_40.json.
 * The schema changes run in one transaction that is committed before the asset is read. A second
 * transaction then writes tags, sceneMasks and primaryColor. The asset is a map from scene id to
 * SceneAppearance, and queryExistingSceneIds narrows its keys to ids present in the table, so only
 * those rows are updated.
 */
package io.moreless.tide2.database.migrations

import android.app.Application
import android.content.ContentValues
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.squareup.moshi.Types
import io.moreless.tide2.converter.ModelConverter
import io.moreless.tide2.download.JsonConfig
import io.moreless.tide2.extension.moshi.JsonAssetLoader
import io.moreless.tide2.scene.appearance.SceneAppearance
import java.util.LinkedList

class SceneMigration39To40(private val application: Application) :
    Migration(39, 40) {

    /**
     * Returns those of [ids] that exist in the scenes table.
     */
    private fun queryExistingSceneIds(database: SupportSQLiteDatabase, ids: Collection<String>): List<String> {
        // One placeholder is made per id, so three ids give `IN (?,?,?)`; the ids themselves are
        // bound as query arguments rather than spliced into the SQL text.
        val sqlText = """
            SELECT `id` FROM scenes WHERE `id` IN (${ids.joinToString(",") { "?" }})
        """.trimMargin()
        val args = ids.toTypedArray()
        val cursor = database.query(sqlText, args)
        return LinkedList<String>().apply {
            cursor.use {
                // On an empty result moveToFirst finds no row and isAfterLast is already true, so
                // the loop adds nothing and an empty list is returned; cursor.use closes the
                // cursor even if a read throws.
                it.moveToFirst()
                while (!cursor.isAfterLast) {
                    add(it.getString(0))
                    it.moveToNext()
                }
            }
        }
    }

    override fun migrate(database: SupportSQLiteDatabase) {
        database.beginTransaction()

        // Remove two scenes by id
        database.execSQL("DELETE FROM `scenes` WHERE `id` IN (?, ?)", arrayOf("5a787347fbcf3900067aac0b", "5b103f9cb2bcb57ce26e5fde"))

        // Add `tags` field
        database.execSQL("ALTER TABLE `scenes` ADD COLUMN `tags` TEXT DEFAULT NULL")
        // Add `newUpdatedAt`
        database.execSQL("ALTER TABLE `scenes` ADD COLUMN `newUpdatedAt` INTEGER NOT NULL DEFAULT -1")

        // Patch existing scenes from the preset file
        database.setTransactionSuccessful()
        // The schema transaction is committed here, so the new `tags` column exists before the
        // patch updates below write to it.
        database.endTransaction()
        val type = Types.newParameterizedType(Map::class.java, String::class.java, SceneAppearance::class.java)
        val patches =
            JsonAssetLoader.loadFromAssets(
                JsonConfig.moshi.adapter<Map<String, SceneAppearance>>(type), application.resources.assets,
                "presets/scene_migration_40.json"
            )
        val converter = ModelConverter()
        val existingSceneIds = queryExistingSceneIds(database, patches.keys)
        database.beginTransaction()
        existingSceneIds.forEach { id ->
            patches[id]?.let { appearance ->
                val values = ContentValues().apply {
                    // ModelConverter turns the tag list and the mask array into the text form
                    // stored in these columns.
                    put("tags", converter.joinStrings(appearance.tags))
                    put("sceneMasks", converter.formatIntArray(appearance.sceneMasks))
                    put("primaryColor", appearance.primaryColor)
                }
                database.update("scenes", 5, values, "`id` = ?", arrayOf(id))
            }
        }
        database.setTransactionSuccessful()
        database.endTransaction()
    }
}
