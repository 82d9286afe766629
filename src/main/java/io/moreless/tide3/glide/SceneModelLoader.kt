/*
 * Glide model loader that turns a Scene into an InputStream of its cover image. buildLoadData
 * picks one source. A non-preset scene whose cover is missing or remote uses the downloaded
 * background file when it is ready, or else an HTTP fetch sized to the request. Every other scene
 * is read through the content resolver from the URI that coverSource returns. coverSource maps
 * known ids and cover names to bundled images and otherwise falls back to coverUrl.
 */
package io.moreless.tide3.glide

import android.net.Uri
import androidx.annotation.DrawableRes
import com.bumptech.glide.load.data.HttpUrlFetcher
import com.bumptech.glide.load.data.StreamLocalUriFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoader.LoadData
import com.bumptech.glide.load.Options
import com.bumptech.glide.signature.ObjectKey
import io.moreless.tide2.R
import com.tencent.mars.xlog.Log
import io.moreless.tide2.TideApplication
import io.moreless.tide2.download.SceneFiles
import io.moreless.tide2.download.UriUtils
import io.moreless.tide2.model.Scene
import io.moreless.tide2.helper.buildImageUri
import io.moreless.tide2.helper.isRemoteUrl
import java.io.InputStream

class SceneModelLoader : ModelLoader<Scene, InputStream> {
    private val tag = "SceneModeLoader"
    /**
     * Every Scene is accepted, so this loader answers for all Scene models it is registered for.
     */
    override fun handles(model: Scene): Boolean = true

    override fun buildLoadData(
        model: Scene,
        width: Int,
        height: Int,
        options: Options
    ): LoadData<InputStream>? {
        Log.i(tag,
            "getUrl() called with: model = [${ model.name.text() }], width = [$width], height = [$height] "
        )
        if (!model.preset &&
            model.coverSource().let { it == null || isRemoteUrl(it) }
        ) {
            // 可能已下载本地
            val context = TideApplication.appContext
            // A downloaded background file takes priority over the network, so scenes already on
            // disk load offline.
            var file1=SceneFiles.backgroundTarget(context,model)
            if(file1.isReady()){
                Log.i(tag,"file exist ")
                // Keyed by the Scene itself, so the cache entry does not depend on the requested
                // size.
                val key = ObjectKey(model)
                val fetcher = StreamLocalUriFetcher(context.contentResolver, Uri.fromFile(file1.baseFile))
                return LoadData(key,fetcher)
            }

            // The URL carries the requested width, height and the scene's quality. Keying by the
            // URL caches each size separately.
            val fetcherUrl = buildImageUri(model, width, height, quality = model.quality).toString()
            Log.i(tag,"getUrl() called with: fetcherUrl = [$fetcherUrl]")
            val key = ObjectKey(fetcherUrl)
            val glideUrl = GlideUrl(fetcherUrl)
            val fetcher =
                HttpUrlFetcher(glideUrl, 5000)
            return LoadData(key, fetcher)
        }
        Log.i(tag,"preset:   ${model.coverSource()}")
        val key = ObjectKey(model)
        val fetcher = StreamLocalUriFetcher(TideApplication.appContext.contentResolver, Uri.parse(model.coverSource()))
        return LoadData(key, fetcher)
    }

    /**
     * Checks run in order: two fixed ids, then preset ids found in presetIDMap, then cover names.
     * Any case that does not match returns coverUrl unchanged.
     */
    private fun Scene.coverSource(): String? {
        if (id == "") {
            return R.drawable.pic_scene_empty.packageImage()
        } else if (id == "preset_wakeup_random") {
            return R.mipmap.preset_wakeup_random.packageImage()
        } else if (Scene.presetIDMap.containsKey(id) && preset) {
            // A preset id mapped to null returns coverUrl at once. Mapped names with no bundled
            // image also fall through to coverUrl.
            return when (Scene.presetIDMap[id] ?: return coverUrl) {
                "preset_focus_rain" -> R.mipmap.sound_sence_rain.packageImage()
                "preset_focus_muse" -> R.mipmap.sound_sence_muse.packageImage()
                "preset_campfire" -> R.mipmap.sound_scene_campfire.packageImage()
                "preset_focus_ocean" -> R.mipmap.sound_sence_ocean.packageImage()
                "preset_mixscene" -> R.mipmap.sound_preset_mixscene.packageImage()
                "preset_sleep_storm" -> R.mipmap.sound_sence_storm.packageImage()
                else -> coverUrl
            }

        } else {
            // For non-preset scenes, coverUrl itself may name one of the bundled wakeup images.
            return when (coverUrl) {
                "preset_wakeup_provence" -> R.mipmap.preset_wakeup_provence.packageImage()
                "preset_wakeup_ocean" -> R.mipmap.preset_wakeup_ocean.packageImage()
                "preset_wakeup_forest" -> R.mipmap.preset_wakeup_forest.packageImage()
                else -> coverUrl
            }

        }
    }

    /**
     * Builds a resource URI from the fixed package string and this drawable id, so bundled images
     * go through the same URI fetcher as files.
     */
    private fun @receiver:DrawableRes Int.packageImage(): String {
        return UriUtils.packageResourceUri("com.belriTra", this).toString()
    }
}
