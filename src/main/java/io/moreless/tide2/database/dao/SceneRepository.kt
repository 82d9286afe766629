/*
 * Data-access and download logic for scenes and their purchase records, stored through Room on the
 * tables the queries name. downloadScene is the main path. It reloads a scene from the server, may
 * claim it as free, and fetches each sound into SceneFileManager, with progress running from 0 to
 * 1. It then fetches the cover and background images, prunes unused media, and upserts the row
 * along with its sound state. deleteScene, removeNonFreeScenes and syncPresetScenes maintain the
 * stored set, and the companion fetches the user's mix scenes without touching the database.
 */
package io.moreless.tide2.database.dao

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Upsert
import com.tencent.mars.xlog.Log
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.api.PaymentApi
import io.moreless.tide2.api.RecordSyncApi
import io.moreless.tide2.api.SceneApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.HttpClientProvider
import io.moreless.tide2.download.JsonConfig
import io.moreless.tide2.download.SceneFileManager
import io.moreless.tide2.download.SceneFiles
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.error.RequestErrorException
import io.moreless.tide2.helper.deleteOrphanForScene
import io.moreless.tide2.helper.deleteSceneFiles
import io.moreless.tide2.helper.generateBlurBackground
import io.moreless.tide2.helper.generateHomeBackground
import io.moreless.tide2.helper.getCoverImageUrl
import io.moreless.tide2.util.PromiseTimeouts
import io.moreless.tide2.model.Playlist
import io.moreless.tide2.model.ResourcesUrls
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.ScenePurchase
import io.moreless.tide2.model.Sound
import io.moreless.tide2.model.event.SceneDeleteEvent
import io.moreless.tide2.model.payment.FreeScenePurchase
import io.moreless.tide3.scene.SceneRepositoryProvider
import nl.komponents.kovenant.task
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.ui.successUi
import nl.komponents.progress.SingleProgressControl
import okio.source
import okio.buffer
import com.squareup.moshi.Types
import okhttp3.OkHttpClient
import app.api.ExploreApi
import remote.core.network.response.unwrap
import java.io.IOException
import java.util.concurrent.TimeUnit

@Dao
abstract class SceneRepository {
    companion object {
        /**
         * Returns an empty list both when no user is logged in and when the request or unwrap
         * throws any exception, so callers cannot tell a failure from having no mixes.
         */
        fun fetchScenes(): List<Scene> {
            if (!TideUserManager.instance.isLoggedIn) {
                return emptyList()
            }
            val api = TideServices.Companion.instance.createApi(ExploreApi::class.java)
            val scenes = try {
                api.getMyMixScene(0, 511, true).unwrap()
            } catch (e: Exception) {
                e.printStackTrace()
                return emptyList()
            }
            return scenes
        }
    }

    /**
     * Log tag used by every log call in this class.
     */
    private val TAG = "Scenes"

    @Delete
    abstract fun deleteScenes(vararg scenes: Scene)

    @Query("DELETE FROM scenes")
    abstract fun clearScenes()

    /**
     * REPLACE overwrites any stored row whose key collides with an incoming scene, so all of that
     * row's columns take the incoming values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun updateScenes(scenes: Collection<Scene>)

    @Upsert
    abstract fun upsertScenes(vararg scenes: Scene)

    @Query("SELECT * FROM scenes")
    abstract fun getAllScenes(): List<Scene>

    @Query("SELECT * FROM scenes")
    abstract fun getAllScenesLive(): LiveData<List<Scene>>

    /**
     * Returns a non-null Scene, while getScene below returns null when the id is absent.
     */
    @Query("SELECT * FROM scenes WHERE scenes.id = :id")
    abstract fun findScene(id: String): Scene

    @Query("SELECT * FROM scenes WHERE id = :id LIMIT 1")
    abstract fun getScene(id: String): Scene?

    @Query("SELECT * FROM scenes WHERE uid = :uid")
    abstract fun getSceneByUid(uid: String): Scene?

    @Query("SELECT * FROM scenes WHERE name = :name")
    abstract fun getSceneByName(name: String): Scene?

    fun loadScenesWithPurchases(): List<Scene> {
        // Purchased ids are read once, and each scene is updated in place with them; the same list
        // returned by getAllScenes is handed back.
        val purchasedSceneIds = getPurchasedSceneIds()
        return getAllScenes().also { scenes ->
            scenes.forEach {
                it.updatePurchased(purchasedSceneIds)
            }
        }
    }

    /**
     * Maps a 0..1 fraction onto min..max and clamps the result to 0..1. For example, lerp(0.1,
     * 0.525, 0.5) gives 0.3125.
     */
    private fun lerp(min: Double, max: Double, value: Double) = (min + (max - min) * value).coerceIn(0.0, 1.0)

    /**
     * Blocking call that must run off the main thread, since every API call is unwrapped
     * synchronously. Progress moves through 0, 0.05 and 0.1, then sound downloads up to 0.95, then
     * 0.95 again after the media cleanup, then 1.0.
     */
    fun downloadScene(context: Context, scene: Scene, promise: SingleProgressControl?, purchase: Boolean, update: Boolean) {
        val id = scene.id
        Log.i(TAG, " download() called with: id = [$id], purchase = [$purchase], update = [$update]")
        AnalyticsTracker.defaultTracker.tracker.onEvent(
            "download_scene",
            mapOf("scene_id" to id)
        )
        val services = TideServices.Companion.get(context)
        val fileManager = SceneFileManager.get(context)
        promise?.let { PromiseTimeouts.trySetProgress(it, 0.0) }
        val sceneApi = services.createApi(SceneApi::class.java)
        promise?.let { PromiseTimeouts.trySetProgress(it, 0.05) }
        // A mix the user created is fetched by its localId, using an empty string when that is
        // null; every other scene is fetched by its server id.
        val latestScene = if (scene.isMixScene && scene.isCreatedByMe) {
            sceneApi.getMixedScene(scene.localId ?: "").unwrap()
        } else {
            sceneApi.get(id).unwrap()
        }
        // When updating a mix, each track's nested scene is replaced with a fresh copy from the
        // server, one request per track.
        if (update && latestScene.isMixScene) {
            latestScene.trackInfos?.forEach {
                it.scene = sceneApi.get(it.scene.id).unwrap()
            }
        }
        // Free scenes are claimed and recorded in scene_purchases. A RequestErrorException with
        // code 10002 is logged and the download continues, while any other code aborts it.
        if (purchase && latestScene.isFree) {
            val paymentApi = services.createApi(PaymentApi::class.java)
            try {
                paymentApi.claimFreeScene(FreeScenePurchase(id)).unwrap()
                TideDatabase.getInstance().sceneDao().insertScenePurchases(listOf(ScenePurchase(id, true)))
            } catch (e: RequestErrorException) {
                e.printStackTrace()
                if (e.errorCode != 10002) {
                    throw e
                }
            }
        }
        promise?.let { PromiseTimeouts.trySetProgress(it, 0.1) }

        // Derived from the shared client with a five-minute read timeout; used for both sound and
        // image downloads.
        val longClient = HttpClientProvider.instance.get(context).newBuilder()
            .readTimeout(5, TimeUnit.MINUTES)
            .build()
        val resources: List<ResourcesUrls> = if (latestScene.isMixScene && latestScene.isCreatedByMe) {
            // Own mixes need track infos, otherwise this throws. Resources are fetched per track,
            // and each track's playlist is rebuilt from them.
            val trackInfos = latestScene.trackInfos ?: throw IllegalArgumentException("empty track infos")
            val resList = mutableListOf<ResourcesUrls>()
            for (info in trackInfos) {
                val sceneId = info.scene.id
                val res = services.createApi(RecordSyncApi::class.java)
                    .getSceneResourcesUrls(sceneId).unwrap()
                // The stored mix names its tracks by id alone (as the editor sends them): each track plays the sounds fetched for it.
                info.scene.playlist = res.map { Playlist(it.id, 0, 0L, it.sounds) }
                resList += res
            }
            resList
        } else {
            services.createApi(RecordSyncApi::class.java)
                .getSceneResourcesUrls(latestScene.id).unwrap()
        }
        // sounds progress is spread over 0.1..0.95, one equal share per resource entry
        resources.forEachIndexed { index, urls ->
            val range = 0.85 / resources.size
            // With two resource entries each share is 0.425, so entry 0 spans 0.1 to 0.525 and
            // entry 1 spans 0.525 to 0.95. An empty list downloads no sounds.
            val start = index * range + 0.1
            val end = start + range
            downloadSounds2(
                urls.sounds.orEmpty(),
                fileManager,
                urls.sceneId ?: latestScene.id,
                longClient,
                promise,
                start,
                end
            )
        }

        val imageUrl = getCoverImageUrl(latestScene)
        val bgFile = SceneFiles.backgroundTarget(context, latestScene)
        // A ready background from an earlier download is removed before the new image is fetched.
        if (bgFile.isReady()) {
            bgFile.delete2()
        }
        Log.i(TAG, "download pic:$imageUrl ")

        // Only scenes typed "focus" or "sleep" get the cover image and the derived blurred and
        // home backgrounds, and both branches do the same work. Any other type gets no images.
        if (latestScene.types?.contains("focus") == true) {
            SceneFileManager.download(longClient, imageUrl, bgFile, null)
            generateBlurBackground(
                latestScene,
                SceneFiles.blurredTarget(context, latestScene), context
            )
            generateHomeBackground(
                latestScene,
                SceneFiles.homeBackgroundTarget(context, latestScene)
            )
        } else if (latestScene.types?.contains("sleep") == true) {
            SceneFileManager.download(longClient, imageUrl, bgFile, null)
            generateBlurBackground(
                latestScene,
                SceneFiles.blurredTarget(context, latestScene), context
            )
            generateHomeBackground(
                latestScene,
                SceneFiles.homeBackgroundTarget(context, latestScene)
            )
        }

        // Media still used by other stored scenes is kept, and so is the scene's own: its stored
        // row gives way to the downloaded one.
        deleteOrphanForScene(latestScene, fileManager, getAllScenes() - latestScene + latestScene)
        Scene.downloadCompleted(latestScene)
        promise?.let { PromiseTimeouts.trySetProgress(it, 0.95) }
        // A first download makes sure the scene has a sound state. An update instead passes the id
        // to markDeleted on the scene3 repository before the row is upserted.
        TideDatabase.getInstance().let {
            val dao = it.sceneDao()
            if (update.not()) {
                it.sceneStateDao().ensureSoundState(latestScene.id)
            } else {
                SceneRepositoryProvider.instance.instance.markDeleted(latestScene.id)
            }
            dao.upsertScenes(latestScene)
        }
        promise?.let { PromiseTimeouts.trySetProgress(it, 1.0) }
        AnalyticsTracker.defaultTracker.tracker.onEvent(
            "download_scene_success",
            mapOf("scene_id" to id)
        )
    }

    /**
     * Downloads sounds one by one into the scene's folder and reports progress within min..max.
     */
    private fun downloadSounds2(
        sounds: List<Sound>,
        dir: SceneFileManager,
        sceneId: String,
        client: OkHttpClient,
        promise: SingleProgressControl?,
        min: Double,
        max: Double
    ) {
        val totalSize = sounds.size

        sounds.forEachIndexed { index, sound ->
            try {
                val file = dir.sceneFile(sceneId, sound.id!!)
                Log.i(TAG, "downloadSounds() called with: ${file.toUri()}")
                // A sound is skipped when its file is ready and the file's name2 equals the
                // sound's hash.
                if (file.isReady() && file.name2 == sound.hash) {
                    // skip
                    Log.i(TAG, "downloadSounds:  skipped  [sound:${sound.id}] ")
                } else {
                    val url = sound.url!!
                    SceneFileManager.download(client, url, file) { bytesRead, contentLength ->
                        promise?.let {
                            // Overall fraction is (index + bytesRead/contentLength) / totalSize.
                            // With 4 sounds, index 1 and half the bytes read, that is 0.375, which
                            // becomes about 0.259 in the range 0.1 to 0.525.
                            PromiseTimeouts.trySetProgress(it, lerp(min, max, (index + (bytesRead.toDouble() / contentLength.toDouble())) / totalSize))
                        }
                    }
                    Log.i(TAG, "Scene media $sceneId/${sound.id} downloaded. Size ${file.length2()}")
                }
            } catch (e: IOException) {
                Log.i(TAG, "download sounds error :  $e")
                // Only an IOException is wrapped as DownloadException, and it stops the remaining
                // sounds. A null id or url throws NullPointerException from the `!!` calls, which
                // is not wrapped.
                throw DownloadException("Unable to download scene media ${sound.id}", e)
            }
        }
    }

    /**
     * Runs as a Kovenant background task and resolves false if no stored scene has this id. It
     * removes the states, then the row, then the files, then marks the id deleted.
     * SceneDeleteEvent is posted on the UI thread for every successful completion, including a
     * false result.
     */
    fun deleteScene(context: Context, id: String): Promise<Boolean, Exception> {
        val promise = task {
            val scene = getScene(id) ?: return@task false
            val fileManager = SceneFileManager.get(context)
            TideDatabase.getInstance().sceneStateDao().deleteSceneStates(id)
            deleteScenes(scene)
            deleteSceneFiles(scene, fileManager)
            SceneRepositoryProvider.instance.get(context).markDeleted(id)
            true
        }
        promise.successUi { org.greenrobot.eventbus.EventBus.getDefault().post(SceneDeleteEvent(id)) }
        return promise
    }

    @Query("SELECT * FROM scene_purchases")
    abstract fun getPurchasedSceneIdsLive(): LiveData<List<String>>

    @Query("SELECT * FROM scene_purchases")
    abstract fun getPurchasedSceneIds(): List<String>

    /**
     * IGNORE leaves an existing purchase row untouched when a duplicate is inserted.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertScenePurchases(purchases: List<ScenePurchase>)

    @Query("DELETE FROM scene_purchases")
    abstract fun purgeScenes()

    /**
     * Deletes rows from states, not from scenes: any state whose scene id no longer exists in
     * scenes.
     */
    @Query("DELETE FROM states WHERE scene NOT IN (SELECT id FROM scenes)")
    abstract fun deleteOrphanScenes()

    fun removeNonFreeScenes(context: Context) {
        // The predicate is true only for free scenes that are not the user's own mixes, so
        // filterNot passes non-free scenes and own mixes on to deleteScene.
        loadScenesWithPurchases().filterNot {
            when {
                it.isFree.not() -> false
                it.isMixScene && it.isCreatedByMe -> false
                else -> true
            }
        }.forEach { scene ->
            deleteScene(context, scene.id)
        }
        deleteOrphanScenes()
    }

    /**
     * Reads the bundled preset list and marks each copy as preset. A preset is written only if its
     * id is absent among rows with is_pick = 0, or if its updatedAt is strictly newer than the
     * stored one. `!!` throws if the JSON decodes to null.
     */
    fun syncPresetScenes(context: Context) {
        val assetManager = context.assets
        val json = assetManager.open("presets/scenes.json").use {
            val moshi = JsonConfig.getMoshi()
            val adapter = moshi.adapter<List<Scene>>(
                Types.newParameterizedType(
                    List::class.java,
                    Scene::class.java
                )
            )
            adapter.fromJson(it.source().buffer())!!
        }
        val preset = json.map { scene ->
            scene.copy(preset = true)
        }
        val all = getLocalScenes()
        val newScenes = preset.filter {
            val local = all.firstOrNull { scene -> scene.id == it.id }
            if (local == null) {
                true
            } else it.updatedAt > local.updatedAt
        }
        if (newScenes.isNotEmpty()) {
            updateScenes(newScenes)
        }
    }

    @Query("SELECT * FROM scenes WHERE type = :type")
    abstract fun getScenesByType(type: String): List<Scene>

    @Query("SELECT * FROM scenes WHERE is_pick = 0")
    abstract fun getLocalScenes(): List<Scene>


    class ScenesException(message: String, cause: Throwable) : Exception(message, cause)

    class DownloadException(message: String, cause: Throwable) : Exception(message, cause)
}
