/*
 * Room access to the states table, which orders scene ids within each type by position. Updates,
 * preset seeding and single-scene insertion all read the existing rows first. They then write
 * through saveSceneStates, whose REPLACE strategy overwrites conflicting rows.
 */
package io.moreless.tide2.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.SceneState
import nl.komponents.kovenant.task
import nl.komponents.kovenant.Promise

@Dao
abstract class SceneStateRepository {

    @Query("DELETE FROM states")
    abstract fun clearAll()

    @Query("SELECT * FROM `states` WHERE `type` = :sceneType")
    abstract fun getSceneStates(sceneType: String): List<SceneState>

    /**
     * Runs as a Kovenant task. For example, with stored a:0 and b:1 and indexes {b:0, c:1}, b is
     * rewritten at 0, c is added at 1, and a is left unchanged.
     */
    fun updateSceneStates(type: String, indexes: Map<String, Int>): Promise<Unit, Exception> =
        task {
            val states = getSceneStates(type)
            // Existing states keep their row and flags and take the given position; ids with no
            // stored state get a new one.
            val newStates = indexes.map { (key, value) ->
                states.find { it.sceneId == key }?.copy(position = value) ?: SceneState(
                    0L,
                    sceneType = type,
                    sceneId = key,
                    position = value
                )
            }
            saveSceneStates(newStates)
        }

    /**
     * MAX over no rows yields NULL, so ensureSoundState calls this only after confirming that
     * sound rows exist.
     */
    @Query("SELECT MAX(position) FROM `states` WHERE type = :sceneType")
    abstract fun getMaxIndex(sceneType: String): Int

    @Query("SELECT * FROM `states` WHERE `type` = :sceneType AND scene = :sceneId LIMIT 1")
    abstract fun getSceneState(sceneType: String, sceneId: String): SceneState?

    @Query("DELETE FROM `states` WHERE scene = :sceneId")
    abstract fun deleteSceneStates(sceneId: String)

    /**
     * Each preset id's position is its index in presetIDList. Only ids with no existing sound
     * state are inserted, and existing positions are kept.
     */
    fun insertMissingPresetSounds() {
        val presetIds = Scene.presetIDList
        val scenes = presetIds.mapIndexed { index, id ->
            SceneState(
                0L,
                sceneType = "sound",
                sceneId = id,
                position = index,
            )
        }
        val soundStates = getSceneStates("sound")
        val newStates = scenes.filter { scene -> soundStates.all { it.sceneId != scene.sceneId } }
        if (newStates.isNotEmpty()) {
            saveSceneStates(newStates)
        }
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveSceneStates(states: List<SceneState>)

    /**
     * A stored state is saved again unchanged. A missing one is appended after the highest sound
     * position; for example, positions 0 to 4 give 5, and an empty table gives 0.
     */
    fun ensureSoundState(sceneId: String) {
        val sceneState = getSceneState("sound", sceneId)
        val position = if (getSceneStates("sound").isEmpty()) 0 else getMaxIndex("sound") + 1
        saveSceneStates(
            listOf(
                sceneState?.copy() ?: SceneState(
                    0L,
                    sceneId = sceneId,
                    position = position,
                    sceneType = "sound",
                )
            )
        )
    }
}
