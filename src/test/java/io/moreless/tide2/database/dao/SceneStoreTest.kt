package io.moreless.tide2.database.dao

import io.moreless.tide2.AndroidOrderTestRunner
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.model.RecentScene
import io.moreless.tide2.model.SceneState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * Scene rows in Room (tide.db): recently played scenes looked up by type, and the sound order the
 * scene editor saves. Each test has a sandbox of its own; the database is reached off the main
 * thread, as the app does.
 */
@RunWith(AndroidOrderTestRunner::class)
class SceneStoreTest {
    private fun <T> off(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    @Test
    @Config(instrumentedPackages = ["process.scenes.recent"])
    fun recentScenesAreFoundByType() {
        val dao = TideDatabase.getInstance().recentSceneDao()
        off { dao.insertScene(RecentScene("r1", "scene-1", "meditation", 1L)) }
        off { dao.insertScene(RecentScene("r2", "scene-2", "sound", 2L)) }

        assertEquals(listOf("scene-1"), off { dao.getScenesOfType("meditation") }.map { it.sceneId })
    }

    @Test
    @Config(instrumentedPackages = ["process.scenes.order"])
    fun savedOrderMovesStoredSounds() {
        val dao = TideDatabase.getInstance().sceneStateDao()
        off { dao.saveSceneStates(listOf(SceneState(0L, "sound-a", "sound", 0), SceneState(0L, "sound-b", "sound", 1))) }

        dao.updateSceneStates("sound", mapOf("sound-a" to 1, "sound-b" to 0)).get()

        assertEquals(1, off { dao.getSceneState("sound", "sound-a") }!!.position)
        assertEquals(0, off { dao.getSceneState("sound", "sound-b") }!!.position)
    }
}
