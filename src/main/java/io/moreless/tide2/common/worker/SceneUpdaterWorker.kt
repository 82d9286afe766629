/*
 * Refreshes stored scenes from the server. It gathers the ids of every local scene and of every
 * track scene inside mix scenes, then fetches them all in one request. A local scene is updated
 * when the server returned it or any of its tracks; matching tracks are merged as well, and
 * updated mix scenes get a home background if it is missing. All updates are written in one
 * transaction. Any exception returns failure before the database write.
 */
package io.moreless.tide2.common.worker

import app.net.call.ResponseHelper

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import io.moreless.tide2.api.SceneApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.SceneFiles
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.model.Scene
import io.moreless.tide2.scene.SceneUpdateRequest
import io.moreless.tide2.helper.generateHomeBackground
import java.util.LinkedHashSet

class SceneUpdaterWorker(context: Context, parameters: WorkerParameters) :
    Worker(context, parameters) {

    private val logTag = SceneUpdaterWorker::class.java.simpleName

    override fun doWork(): Result {
        Log.d(logTag, "doWork() called ")
        val context = applicationContext
        val prefs = SharedPreferencesHolder.get(context)
        val sceneApi = TideServices.Companion.get(context).getApi(SceneApi::class.java)
        val tideDatabase = TideDatabase.getInstance(context)
        val dao = tideDatabase.sceneDao()
        try {
            val localScenes = dao.getAllScenes()
            val remoteScenes: MutableList<Scene>
            // A LinkedHashSet drops duplicates while keeping first-seen order, so a track scene
            // shared by two mixes is requested only once.
            val idList = LinkedHashSet<String>()
            for (scene in localScenes) {
                if (scene.isMixScene) {
                    // 获取现在混合场景中有啥
                    idList.addAll(scene.trackInfos?.map { it.scene.id } ?: emptyList())
                }
                idList.add(scene.id)
            }

            // The request carries the id list and 0. The body is cast to a mutable list; a body of
            // another type throws ClassCastException, which the catch below turns into failure.
            remoteScenes = ResponseHelper.requireBody(
                sceneApi.getScenesByIds(SceneUpdateRequest(idList.toList(), 0)).execute()) as MutableList<Scene>

            val updatedList = mutableListOf<Scene>()
            val remoteSceneIds = remoteScenes.map { it.id }
            localScenes.forEach { local ->
                var updateScene: Scene? = null

                if (remoteSceneIds.contains(local.id)) {
                    // 也有可能是自己
                    val remoteTrack = remoteScenes.first { it.id == local.id }.copy()
                    updateScene = mergeScene(remoteTrack, local)
                }
                // The ?: false makes a scene without trackInfos count as having no updated track.
                if (updateScene == null && local.trackInfos?.any { remoteSceneIds.contains(it.scene.id) } ?: false) {
                    // 如果这个混合场景中有任何一个被更新，那么这个场景也需要更新
                    updateScene = local
                }

                if (updateScene != null) {
                    // update scene info
                    updateScene.trackInfos?.forEach {
                        if (remoteSceneIds.contains(it.scene.id)) {
                            // first would throw if no scene matched, but the contains check just
                            // above guarantees a match.
                            val remotTrack = remoteScenes.first { scene -> scene.id == it.scene.id }
                                .copy()
                            it.scene = mergeScene(remotTrack, it.scene)
                        }
                    }
                    updatedList.add(updateScene)
                    if (updateScene.isMixScene) {
                        // generator home background
                        val homeBackPic = SceneFiles.homeBackgroundTarget(applicationContext, updateScene)
                        if (!homeBackPic.isReady()) {
                            generateHomeBackground(updateScene, homeBackPic, applicationContext)
                        }
                    }
                }
            }

            if (updatedList.isNotEmpty()) {
                // Only the outdated flags are collected, and they are used just for this log line.
                val messing = updatedList.map {
                    it.outdated
                }
                Log.d(logTag, "updateList : $messing")
                // Writing inside one transaction means either all updated scenes are stored or
                // none are.
                tideDatabase.runInTransaction(Runnable { dao.updateScenes(updatedList) })
            }

            return Result.success()
        } catch (e: Exception) {
            e.printStackTrace()
            com.tencent.mars.xlog.Log.i(logTag, "update scene called error with $e")
            // WorkManager does not retry a failure result, so the next refresh waits until the
            // worker is enqueued again.
            return Result.failure()
        }
    }
}
