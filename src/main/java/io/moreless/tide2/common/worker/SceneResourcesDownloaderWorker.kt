/*
 * Background WorkManager job that fills the local cache of scene media. For preset scenes it
 * fetches sound URLs from the server and downloads any missing sound files. Then, for every scene,
 * it makes sure the cover, blurred and home background images exist. The scene list is the DAO's
 * scenes plus one default-constructed Scene, and all downloads share one OkHttp client. An
 * IOException is caught per scene, so it only skips the rest of that scene's steps; afterwards two
 * cache flags are cleared and the job reports success.
 */
package io.moreless.tide2.common.worker

import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.tencent.mars.xlog.Log
import io.moreless.tide2.api.RecordSyncApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.HttpClientProvider
import io.moreless.tide2.download.SceneFileManager
import io.moreless.tide2.download.SceneFiles
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.download.TideLog
import io.moreless.tide2.model.Scene
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.helper.generateBlurBackground
import io.moreless.tide2.helper.generateHomeBackground
import io.moreless.tide2.helper.getCoverImageUrl
import prefs.delegate.CacheStore
import remote.core.network.response.unwrap
import java.io.IOException
import java.util.concurrent.TimeUnit

class SceneResourcesDownloaderWorker(private val context: Context, parameters: WorkerParameters) :
    Worker(context, parameters) {

    private val logTag = SceneResourcesDownloaderWorker::class.java.simpleName
    override fun doWork(): Result {
        Log.i(logTag, "doWork() called")
        val applicationContext = applicationContext
        val tideDbDao = TideDatabase.getInstance(applicationContext).sceneDao()
        val manager =
            applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        // Built from the shared client with newBuilder, so the five-minute read timeout applies
        // only to this worker's downloads.
        val okHttpClient =
            HttpClientProvider.instance.get(applicationContext).newBuilder()
                .readTimeout(5, TimeUnit.MINUTES).build()
        // The plus operator returns a new list, so the default Scene is processed along with the
        // stored ones without touching the DAO's list.
        val scenes = tideDbDao.getAllScenes() + Scene()

        // A preset's sounds come from the server's resources for its id, once.
        for (scene in scenes.filter { it.preset }) {
            try {
                // There is one request per preset scene. An IOException here, or while
                // downloading, abandons the remaining sounds of that scene only; other exception
                // types are not caught.
                for (urls in TideServices.Companion.get(context).createApi(RecordSyncApi::class.java).getSceneResourcesUrls(scene.id).unwrap()) {
                    for (sound in urls.sounds.orEmpty()) {
                        val file = SceneFileManager.get(context).sceneFile(scene.id, sound.id.orEmpty())
                        // Files that are already ready are skipped, so a rerun only fetches
                        // missing sounds. Null ids and URLs are passed on as empty strings.
                        if (!file.isReady()) SceneFileManager.download(okHttpClient, sound.url.orEmpty(), file, null)
                    }
                }
            } catch (e: IOException) {
                Log.i(logTag, "download preset sounds failed with: $e")
            }
        }

        for (scene in scenes) {
            try {
                val blurredTarget = SceneFiles.blurredTarget(context, scene)
                val bgHomeTarget = SceneFiles.homeBackgroundTarget(context, scene)

                // Only non-preset scenes download a cover. When the cover is missing, both derived
                // images are rebuilt right after the download so they follow the new cover.
                if (!scene.preset) {
                    val sceneCover = SceneFiles.backgroundTarget(context, scene)
                    val url = getCoverImageUrl(scene)
                    if (!sceneCover.isReady()) {
                        Log.i(logTag,
                            "download scene background :${scene.id} ${scene.name.analyzeString()} ")
                        SceneFileManager.download(okHttpClient, url, sceneCover, null)
                        Scene.downloadCompleted(scene)
                        generateBlurBackground(scene, blurredTarget, context)
                        generateHomeBackground(scene, bgHomeTarget, context)
                    }
                }

                // This covers preset scenes and scenes whose cover was already cached: a missing
                // blurred image is generated from what exists.
                if (!blurredTarget.isReady()) {
                    generateBlurBackground(scene, blurredTarget, context)
                } else {
                    CacheStore.read(SharedPreferencesHolder.instance, AppPreferences.INSTANCE.upgradePicCache)
                }

                if (!bgHomeTarget.isReady()) {
                    generateHomeBackground(scene, bgHomeTarget, context)
                }
            } catch (e: IOException) {
                TideLog.instance.error(throwable = e)
                Log.i(logTag, "cache background pic failed with: $e")
            }
        }

        val sp = SharedPreferencesHolder.instance
        // The flags are cleared after both loops even when some scenes failed, because every
        // IOException above is swallowed.
        CacheStore.write(sp, AppPreferences.INSTANCE.upgradePicCache, false)
        CacheStore.write(SharedPreferencesHolder.instance, AppPreferences.INSTANCE.copySceneSound, false)
        return Result.success()
    }
}
