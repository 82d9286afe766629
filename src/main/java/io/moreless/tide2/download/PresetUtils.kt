package io.moreless.tide2.download

import android.content.Context
import android.util.Log
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.ui.fragment.launchWithExceptionCatch
import com.squareup.moshi.Types
import io.moreless.tide2.TideApplication
import io.moreless.tide2.common.worker.SceneResourcesDownloaderWorker
import io.moreless.tide2.common.worker.SceneUpdaterWorker
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.model.Scene
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide3.scene.ScenePlayer
import kotlinx.coroutines.GlobalScope
import okio.buffer
import okio.source
import prefs.delegate.read
import prefs.delegate.write

object PresetUtils {
    private val TAG: String = "PresetUtils"

    /**
     * Inserts a list of scenes into the database.
     */
    fun insertScenes(context: Context = TideApplication.appContext) {
        // The flag is read before launching, so the same needInsertPresetW value drives both the
        // insert branch and the reapply at the end.
        val pref = SharedPreferencesHolder.getPreferences()
        val needInsertPresetW = !pref.read(AppPreferences.INSTANCE.presetSceneV2)
        GlobalScope.launchWithExceptionCatch {
            val databaseHelper =
                TideDatabase.getInstance(context)
            // Setting presetMixScene too means the separate mix-scene insertion below is skipped
            // on later calls.
            if (needInsertPresetW) {
                databaseHelper.sceneDao().clearScenes()
                // 更新预设场景
                databaseHelper.sceneDao().syncPresetScenes(
                    context
                )
                // Flags are written only after the inserts succeed, so an exception leaves them
                // unset and the work is redone on the next call.
                pref.write(AppPreferences.INSTANCE.presetSceneV2, true)
                pref.write(AppPreferences.INSTANCE.presetMixScene, true)
            } else {
                val shouldInsertMix =
                    !pref.read(AppPreferences.INSTANCE.presetMixScene)
                if (shouldInsertMix) {
                    Log.d(TAG, "insert mix Scenes() called")
                    // Parsed from the bundled asset. The !! throws if the JSON decodes to null.
                    val scenes = context.assets.open("presets/scenes.json").use { s ->
                        JsonConfig.moshi
                            .adapter<List<Scene>>(
                                Types.newParameterizedType(List::class.java, Scene::class.java)
                            )
                            .fromJson(s.source().buffer())!!
                            .map {
                                // Every parsed scene is marked as a preset before insertion.
                                it.copy(preset = true)
                            }
                    }

                    // Only these two ids are inserted; an id missing from the asset is skipped
                    // without error.
                    scenes.firstOrNull {
                            it.id ==
                        "5a560d113ea0bf00086a36a8" }?.let {
                        scene ->
                        databaseHelper.sceneDao().upsertScenes(scene)
                    }
                    scenes.firstOrNull {
                            it.id ==
                        "5fbdfa18fd5de000069bc0db" }?.let {
                        scene ->
                        databaseHelper.sceneDao().upsertScenes(scene)
                    }

                    pref.write(AppPreferences.INSTANCE.presetMixScene, true)
                }
            }
            // Runs on every call, whichever branch ran.
            databaseHelper.sceneDao().deleteOrphanScenes()
            databaseHelper.sceneDao().syncPresetScenes(
                context
            )
            val wm = WorkManager.getInstance()
            ScenePlayer.getInstance()
            // then() chains the work, so the downloader starts only after the updater succeeds.
            wm.beginWith(
                OneTimeWorkRequest.Builder(
                    SceneUpdaterWorker::class.java
                ).build()
            )
                .then(
                    OneTimeWorkRequest.Builder(
                        SceneResourcesDownloaderWorker::class.java
                    ).build()
                )
                .enqueue()

            // reapply scene
            if (needInsertPresetW) {
                // Only after a full reset, so the current scene is reset against the reinserted
                // rows.
                ScenePlayer.getInstance().resetScene(ScenePlayer.getInstance().sceneId)
            }
        }
    }
}
