/*
 * Resolves a scene's cover to a bundled resource or to a remote URL with a resize query, builds
 * ExoPlayer media sources from a scene's sound files, and checks that those files are ready. It
 * also deletes sound files that no stored scene still references, and renders blurred or home
 * background bitmaps into scene files. getCoverImageUrl and buildImageUri share the same preset
 * lookup, and loadCoverUri caches buildImageUri's result on the scene. deleteSceneFiles reads the
 * stored scenes, passes them through deleteOrphanForScene to deleteOrphanImages, then removes the
 * image folder. Both background generators wait on Future.get, so they block the calling thread.
 */
@file:JvmName("SceneImages")

package io.moreless.tide2.helper

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import io.moreless.tide2.R
import com.melnelio.opengl.MelneLioGenerator
import io.moreless.tide2.TideApplication
import io.moreless.tide2.database.dao.SceneRepository
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.SceneFileManager
import io.moreless.tide2.download.UriUtils
import io.moreless.tide2.model.Playlist
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.payment.PaymentMethod
import io.moreless.tide2.util.getRealScreenSize
import io.moreless.tide2.util.getScreenHeight
import io.moreless.tide2.util.getScreenWidth
import io.moreless.tide2.util.joinPath
import io.moreless.tide3.focus.focusscreen.ApplicationHolder
import io.moreless.tide3.scene.SceneImageLoader
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.ClippingMediaSource

/**
 * The prefix check is case-sensitive, and only http and https count, so android.resource URIs and
 * file paths are treated as local.
 */
fun isRemoteUrl(uri: String): Boolean {
    return uri.startsWith("http://") || uri.startsWith("https://")
}

/**
 * Resolution order is: an empty id gives the placeholder drawable, the random wake-up id gives its
 * mipmap, and a preset found in presetIDMap gives a mipmap chosen by its mapped key. Anything else
 * uses coverUrl, except three wake-up names that are swapped for bundled mipmaps.
 */
fun getCoverImageUrl(scene: Scene): String {
    val url = when {
        scene.id == "" -> UriUtils.packageResourceUri(
            "",
            R.drawable.pic_scene_empty
        ).toString()
        scene.id == "preset_wakeup_random" -> UriUtils.packageResourceUri(
            "",
            R.mipmap.preset_wakeup_random
        ).toString()
        // Both conditions are needed; a scene whose id is in the map but whose preset flag is
        // false falls to the coverUrl branch.
        Scene.presetIDMap.containsKey(scene.id) && scene.preset -> {
            when (Scene.presetIDMap[scene.id]) {
                "preset_focus_muse" -> {
                    UriUtils.packageResourceUri("", R.mipmap.sound_sence_muse)
                }
                "preset_focus_ocean" -> {
                    UriUtils.packageResourceUri("", R.mipmap.sound_sence_ocean)
                }
                "preset_focus_rain" -> {
                    UriUtils.packageResourceUri("", R.mipmap.sound_sence_rain)
                }
                "preset_sleep_storm" -> {
                    UriUtils.packageResourceUri("", R.mipmap.sound_sence_storm)
                }
                "preset_campfire" -> {
                    UriUtils.packageResourceUri("", R.mipmap.sound_scene_campfire)
                }
                "preset_mixscene" -> {
                    UriUtils.packageResourceUri("", R.mipmap.sound_preset_mixscene)
                }
                else -> {
                    // A mapped key with no bundled image falls back to coverUrl, which may be
                    // null, hence the safe-call toString below.
                    scene.coverUrl
                }
            }?.toString()
        }
        else -> scene.coverUrl?.let {
                when (it) {
                    "preset_wakeup_forest" -> UriUtils.packageResourceUri("", R.mipmap.preset_wakeup_forest).toString()
                    "preset_wakeup_ocean" -> UriUtils.packageResourceUri("", R.mipmap.preset_wakeup_ocean).toString()
                    "preset_wakeup_provence" -> UriUtils.packageResourceUri("", R.mipmap.preset_wakeup_provence).toString()
                    else -> scene.coverUrl
                }
            } ?: scene.coverUrl
    }

    // The longer screen side is scaled by 1.2, for example 1080x2340 gives 2808 for both w and h.
    val maxLength = (Math.max(TideApplication.appContext.getScreenWidth(), TideApplication.appContext.getScreenHeight()) * 1.2).toInt()
    // No remote check is made here, unlike buildImageUri, so the suffix is added to every resolved
    // value.
    url?.let { return "$it?imageView2/1/w/$maxLength" + "/h/$maxLength" + "" }
    // A scene without any resolvable cover yields an empty string rather than null.
    return ""
}

/**
 * Same cover resolution as getCoverImageUrl, but returns a Uri whose query carries the requested
 * size, quality and extraArgs.
 */
fun buildImageUri(scene: Scene, width: Int, height: Int, extraArgs: String = "", quality: Int = 99): Uri? {
    val uri  = when {
        scene.id == "" -> UriUtils.packageResourceUri(
            "",
            R.drawable.pic_scene_empty
        ).toString()
        scene.id == "preset_wakeup_random" -> UriUtils.packageResourceUri(
            "",
            R.mipmap.preset_wakeup_random
        ).toString()
        Scene.presetIDMap.containsKey(scene.id) && scene.preset -> {
            when (Scene.presetIDMap[scene.id]) {
                "preset_focus_muse" -> {
                    UriUtils.packageResourceUri("", R.mipmap.sound_sence_muse)
                }
                "preset_focus_ocean" -> {
                    UriUtils.packageResourceUri("", R.mipmap.sound_sence_ocean)
                }
                "preset_focus_rain" -> {
                    UriUtils.packageResourceUri("", R.mipmap.sound_sence_rain)
                }
                "preset_sleep_storm" -> {
                    UriUtils.packageResourceUri("", R.mipmap.sound_sence_storm)
                }
                "preset_campfire" -> {
                    UriUtils.packageResourceUri("", R.mipmap.sound_scene_campfire)
                }
                "preset_mixscene" -> {
                    UriUtils.packageResourceUri("", R.mipmap.sound_preset_mixscene)
                }
                else -> {
                    scene.coverUrl
                }
            }?.toString()
        }
        else -> scene.coverUrl?.let {
               when (it) {
                    "preset_wakeup_forest" -> UriUtils.packageResourceUri("", R.mipmap.preset_wakeup_forest).toString()
                    "preset_wakeup_ocean" -> UriUtils.packageResourceUri("", R.mipmap.preset_wakeup_ocean).toString()
                    "preset_wakeup_provence" -> UriUtils.packageResourceUri("", R.mipmap.preset_wakeup_provence).toString()
                    else -> scene.coverUrl
                }
          } ?: scene.coverUrl
    }
    uri?.let {
        // Resource and local URIs are returned without any query appended.
        if (!isRemoteUrl(it)) return Uri.parse(it)
        // If either dimension is zero or negative, both are dropped; for example width 0 with
        // defaults gives "?imageView2/1/q/99/format/".
        if(width > 0 && height > 0) {
            return Uri.parse("$it?imageView2/1/w/$width" + "/h/$height" + "/q/$quality/format/$extraArgs")
        } else  {
            return Uri.parse("$it?imageView2/1/q/$quality/format/$extraArgs")
        }
        
    }
    // Null only when no cover string was resolved.
    return null
}

/**
 * JvmOverloads lets Java callers omit the trailing defaulted parameters.
 */
@JvmOverloads
fun loadCoverUri(scene: Scene, context: Context = TideApplication.appContext, extraArgs: String = "", quality: Int = 99): Uri? {
    // The Uri is cached per Scene instance, so later calls ignore context, extraArgs and quality;
    // a null result is not cached and gets rebuilt on each call.
    if (scene.coverUri != null) return scene.coverUri
    val screenSize = context.getRealScreenSize()

    scene.coverUri = buildImageUri(scene, screenSize.x, screenSize.y, extraArgs, quality)
    return scene.coverUri
}

fun deleteOrphanImages(id: String, sceneFileManager: SceneFileManager, scenes: List<Scene>) {

    // Collects every scene with this id, whether stored directly or as a track inside a mix;
    // duplicates are harmless because the list is only used for lookups.
    val remindScenes = ArrayList<Scene>().apply{
        for (scene in scenes) {
            if (scene.id == id) this += scene
            for (info in scene.trackInfos ?: emptyList()) {
                if (info.scene.id == id) this += info.scene
            }
        }
    }
    val availableFiles = sceneFileManager.listScenes(id)
    // Paths are built with the id argument so they match the entries listed under that id;
    // contains below compares them with equals.
    val remindFiles = remindScenes.mapNotNull { it.playlist?.map { playlist -> playlist.sounds.orEmpty().map { sound -> sceneFileManager.sceneFile(id, sound.id.orEmpty()) } }?.flatten() }.flatten()
    Log.d("Scenes", "deleteOrphans() remind $remindFiles")

    // If no scene references the id, every listed file is deleted.
    availableFiles.filterNot { remindFiles.contains(it) }.forEach {
        Log.d("Scenes", "deleteOrphans() called ${it.toUri()}")
        it.delete2()
    }
}

/**
 * Presets are always valid and a null playlist is invalid. An empty playlist is valid; otherwise
 * each playlist's first sound file must be ready, and a playlist with no sounds fails.
 */
fun isMediaValid(scene: Scene, sceneFileManager: SceneFileManager): Boolean {
    if (scene.preset) return true
    val playlist: List<Playlist>? = scene.playlist
    if (playlist == null) {
        com.tencent.mars.xlog.Log.i("MediaSource", "media valid  called with false : ${scene.name.text()} ")
        return false
    }
    if (playlist.isEmpty()) {
        return true
    }
    // every playlist needs a first sound whose file is ready
    var ret = true
    for (list in playlist) {
        ret = list.sounds?.firstOrNull()?.let {
            val file = sceneFileManager.sceneFile(scene.id, it.id.orEmpty())
            val ready = file.isReady()
            if(!ready)  com.tencent.mars.xlog.Log.i("MediaSource", "media valid  called with false : ${scene.name.text()} " +"uri= ${file.toUri()}")
            ready
        } ?: false
        // Stops at the first playlist that fails, so later files are not checked.
        if (!ret) break
    }
    return ret
}

/**
 * Preset scenes play their local playlist, clipped to 0–30,000,000 microseconds when repeat is
 * true. Other scenes stream demoSoundUrl if set, or give null.
 */
fun createMediaSource(scene: Scene, sceneFileManager: SceneFileManager, dataSourceFactory: ProgressiveMediaSource.Factory, repeat: Boolean): MediaSource? {
    when {
        scene.preset -> {
            val source = buildMediaSource(scene, sceneFileManager, dataSourceFactory) ?: return null
            return if (repeat)
                ClippingMediaSource(
                    source,
                    0,
                    TimeUnit.SECONDS.toMicros(30L)
                )
            else source
        }
        scene.demoSoundUrl != null -> return dataSourceFactory.createMediaSource(Uri.parse(scene.demoSoundUrl))
        else -> return null
    }
}

/**
 * Mutates each scene in place and returns them in a new list. Purchased ids and stored scenes are
 * read once before the loop, not per scene.
 */
fun markPurchasedAndDownloaded(scenes: List<Scene>): List<Scene> {
    val repository: SceneRepository =
        TideDatabase.getInstance().sceneDao()
    val purchasedSceneIds = repository.getPurchasedSceneIds()
    val method = PaymentMethod.preferred(ApplicationHolder.getApplication())
    val downloadedScenes = repository.getAllScenes()
    return scenes.map {
        // productInfo becomes null when no preferred payment method exists.
        it.productInfo = method?.sceneProduct(ApplicationHolder.getApplication(), it)
        it.updatePurchased(purchasedSceneIds)
        // Downloaded means a stored scene with the same id exists.
        it.downloaded = downloadedScenes.any { scene -> it.id == scene.id }

        return@map it
    }
}
fun deleteSceneImage(scene: Scene) {
    try {
        // Removes filesDir/scene_image/<id> with its contents; any exception is printed and
        // swallowed.
        TideApplication.appContext.filesDir.joinPath("scene_image", scene.id).deleteRecursively()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun deleteSceneFiles(scene: Scene, sceneFileManager: SceneFileManager) {
    // media still used by the other stored scenes is kept
    val otherScenes = TideDatabase.getInstance().sceneDao().getAllScenes().filter { it.id != scene.id }
    deleteOrphanForScene(scene, sceneFileManager, otherScenes)
    deleteSceneImage(scene)
}

fun deleteOrphanForScene(scene: Scene, sceneFileManager: SceneFileManager, scenes: List<Scene>) {
    // get all the id dependency, my be more id
    val ids = if (scene.isMixScene) {
        scene.trackInfos?.map { it.scene.id } ?: emptyList()
    } else listOf(scene.id)
    ids.forEach { deleteOrphanImages(it, sceneFileManager, scenes)}
}

fun generateBlurBackground(scene: Scene, gaussFile: SceneFileManager.SceneFile, context: Context = TideApplication.appContext) {
    // A ready file is deleted first so a fresh bitmap replaces it.
    if(gaussFile.isReady()) gaussFile.delete2()
    val width = context.getScreenWidth()
    val height = context.getScreenHeight()
    com.tencent.mars.xlog.Log.i("Scene", "make scene gauss background :" + scene.id + "   " + width + "  " + height)
    val future = SceneImageLoader.blurRequest(scene, context).submit(width, height)
    // get blocks until the blur request finishes and throws if loading failed.
    val bm = future.get()

    gaussFile.write { outs ->
        bm.compress(Bitmap.CompressFormat.JPEG, 100, outs)
    }
}

/**
 * After the old file is removed, the new bitmap is written at JPEG quality 100.
 */
fun generateHomeBackground(scene: Scene, gaussFile: SceneFileManager.SceneFile, context: Context = TideApplication.appContext) {
    com.tencent.mars.xlog.Log.i("Scene", "generateHomeBackground() called with: gaussFile = ${gaussFile.toUri()}")
    if(gaussFile.isReady()) gaussFile.delete2()
    val screenWidth = context.getScreenWidth()
    val screenHeight = context.getScreenHeight()
    if(scene.getShowMixAnimator()) {
        com.tencent.mars.xlog.Log.i("Scene", "generateHomeBackground() animator")

        // coverID is parsed as a float, with 0 used when it is missing or not numeric; each track
        // contributes its scene's primary colour.
        val bm = MelneLioGenerator.createBitmap2(context, scene.coverData?.coverID?.toFloatOrNull() ?: 0f, scene.trackInfos?.map { it.scene.primaryColor } ?: emptyList())
        gaussFile.write { outs ->
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outs)
        }
    }
    else {
        // The request is sized at 1.2 times the screen. If there is no request or the bitmap is
        // null, nothing is written and the file stays deleted.
        val future = SceneImageLoader.coverRequest(scene, context)?.submit((screenWidth *1.2).toInt() , (screenHeight * 1.2).toInt())
        future?.let {
            val bitmap = future.get()
            bitmap?.let {
                gaussFile.write { outs ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outs)
                }
            }
        }
    }
}

fun buildMediaSource(scene: Scene, sceneFileManager: SceneFileManager, dataSourceFactory: ProgressiveMediaSource.Factory): MediaSource? {
    // A null playlist gives null; otherwise playlist order is kept in the concatenation.
    val playlist = scene.playlist ?: return null
    // one source per playlist, built from its first sound
    val sources = playlist.map { item ->
        val sound = item.sounds!!.first()
        // A sound with a bundle is loaded through SoundLoader; otherwise its downloaded file under
        // the scene id is used.
        if (sound.bundle != null) {
            SoundLoader.loadSound(sound, dataSourceFactory)
        } else {
            val uri = sceneFileManager.sceneFile(scene.id, sound.id.orEmpty()).toUri()
            com.tencent.mars.xlog.Log.i("MediaSource", "mediaSource() called with: ${scene.name.text()} uri= $uri")
            dataSourceFactory.createMediaSource(uri)
        }
    }
    return ConcatenatingMediaSource(*sources.toTypedArray())
}
