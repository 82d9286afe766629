/*
 * Provides the scene (sound) tab of a car media browser. It loads a tagged scene page through the
 * base class's loader, turns tags into browsable queue items and scenes into media descriptions,
 * and drives ScenePlayer for play, next and previous. fetchItems merges the remote page with local
 * database state, and getValidListByTag narrows it to playable scenes, which every playback lookup
 * starts from. The active tag is kept as ScenePlayer.pendingSource in prefixed form, and next and
 * previous strip it back to a tag.
 */
package io.moreless.tide3.scene

import android.content.Context
import android.media.MediaDescription
import android.media.session.MediaSession
import android.os.Bundle
import app.ui.fragment.withIoContext
import app.api.ExploreApi
import ad.banner.ExploreScenePage as SceneCollection
import io.moreless.tide2.download.CommonUtils
import io.moreless.tide2.helper.buildImageUri
import app.net.call.ResponseHelper
import com.tencent.mars.xlog.Log
import io.moreless.tide2.R
import io.moreless.tide2.TideApplication
import io.moreless.tide2.api.SceneApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.model.LocalizedString
import io.moreless.tide2.model.Scene
import io.moreless.tide3.glide.QiniuImageUrl
import io.moreless.tide3.meditation.MeditationController

object SceneHiCarTab : AbstractHiCarTab<Scene, SceneCollection>() {

    private val TAG = "SceneHiCarTab"
    override val tabId = TideApplication.appContext.getString(R.string.label_title_sound)
    override val icon = R.drawable.icon_hicar_scene
    override val keyPrefix = "tide.cachescene"
    override val type = SceneCollection::class.java
    /**
     * The tag "all" is sent as a null filter, so it requests the unfiltered page for the SIM
     * country.
     */
    override val loader: (String) -> SceneCollection = {
        ResponseHelper.requireBody(
                TideServices.Companion.instance.getApi(ExploreApi::class.java)
                        .getExploreScenePage(
                                CommonUtils.getSimCountry(), if (it == "all") null else it
                        )
                        .execute()
        )
    }

    override fun toQueueItems(collection: SceneCollection): ArrayList<MediaSession.QueueItem> {
        // Each tag becomes one browsable item, with queue ids counting from 1 (tags [A, B] give
        // ids 1 and 2); a page without tags yields an empty list.
        return collection.tags?.let { tags ->
            val items = ArrayList<MediaSession.QueueItem>()
            tags.forEachIndexed { index, tag ->
                val uri = collection.scenes?.firstOrNull { scene ->
                    scene.tagsV2List?.any { it.key == tag.key } ?: false
                }?.let {
                    // The tag's icon is the 256x256 cover of the first scene carrying that tag
                    // key; with no matching scene the uri stays null.
                    buildImageUri(it, 256, 256)
                }
                val description = buildTagDescription(tag, tabId, uri)
                items.add(MediaSession.QueueItem(description, index + 1L))
            }
            items
        } ?: ArrayList()
    }

    /**
     * The media id joins the scene id and prefixKey(tag) with "_", so the item stays tied to the
     * tag it was listed under; the pattern extras mark it as a music leaf with no children.
     */
    override fun toMediaDescription(scene: Scene, tag: String): MediaDescription {
        val extras = Bundle()
        val patterns = Bundle().apply {
            putInt("hicar.media.bundle.IS_MUSIC", 1)
            putInt("hicar.media.bundle.HAS_CHILD", 0)
        }
        extras.putParcelable("hicar.media.bundle.PATTERN_STYLE", patterns)
        extras.putString("tide_type", tabId)
        extras.putString("tide_tag", tag)
        val tags = ArrayList<String>()
        if (scene.downloaded) {
            tags.add(TideApplication.appContext.getString(R.string.hicar_scene_downloaded_tag))
        }
        // Only member scenes outside a trial get the VIP tag and the payment-check flag.
        if (scene.memberAccess && !scene.inTrial) {
            tags.add("VIP")
            extras.putBoolean("hicar.media.metadata.CHECK_PAYMENT", true)
        }
        extras.putStringArrayList("hicar.media.bundle.TAGS", tags)
        return MediaDescription.Builder()
                .setMediaId(scene.id + "_" + prefixKey(tag))
                .setTitle(scene.name.text().toString())
                .setSubtitle(" ")
                .setExtras(extras)
                .setIconUri(QiniuImageUrl.builder.toUri(scene.coverUrl
                        ?: "", 128, 128, "", 99))
                .build()
    }

    override suspend fun fetchItems(tag: String): List<Scene> {
        Log.i(TAG, "getListByTag:  [tag:$tag] ")
        // Purchased ids and all locally stored scenes are read on the IO context before the page
        // is annotated.
        val sceneDao = TideDatabase.getInstance().sceneDao()
        val purchasedIds = withIoContext {
            sceneDao.getPurchasedSceneIds()
        }
        val localList = withIoContext {
            sceneDao.getAllScenes()
        }
        val downloads = localList.map { it.id }
        // The page's scene objects are marked in place; with local ids [a, b] and page scenes [a,
        // c], a is flagged downloaded and c is not. A missing page or scene list gives an empty
        // result.
        return getPage(tag)?.scenes?.onEach {
            it.updatePurchased(purchasedIds)
            it.downloaded = downloads.contains(it.id)
        } ?: emptyList()
    }

    /**
     * Returns 0 after starting playback, -3 when the scene exists but is not valid for play, and
     * -1 when it cannot be found. Any meditation is finished first, even when the lookup later
     * fails.
     */
    override suspend fun playByMediaID(mediaId: String, tag: String, context: Context): Int {
        Log.i(TAG, "playByMediaID:  [id:$mediaId]  [tag:$tag]  [context:$context] ")
        MeditationController.finish()
        return findScene(tag, mediaId)?.let {
            if (!it.isValidForPlay) {
                return -3
            }
            playScene(it, tag)
            0
        } ?: -1
    }

    override suspend fun checkPayment(itemId: String, tag: String): Boolean {
        // Goes through findScene, so an item outside the tag's list can still pass after a remote
        // fetch.
        return findScene(tag, itemId)?.isValidForPlay == true
    }

    /**
     * Returns 1 after starting playback and -1 when the tag has no playable scene.
     */
    override suspend fun playByTag(tag: String, context: Context): Int {
        Log.i(TAG, "playByTag:  [tag:$tag]  [context:$context] ")
        val list = getValidListByTag(tag)
        var scene: Scene? = null
        // Resume the scene already playing when this tag is the active source
        if (prefixKey(tag) == ScenePlayer.getInstance().pendingSource) {
            scene = list.firstOrNull { it.id == ScenePlayer.getInstance().currentScene?.id }
        }
        // Without a matching current scene, playback starts from the first valid scene of the tag.
        if (scene == null) {
            scene = list.firstOrNull()
        }
        return scene?.let {
            playScene(it, tag)
            1
        } ?: -1
    }

    override suspend fun playNextAsync(context: Context) {
        // pendingSource holds the prefixed key written by playScene, so stripping it recovers the
        // tag whose list is stepped through.
        val tag = stripTagPrefix(ScenePlayer.getInstance().pendingSource)
        Log.i(TAG, "playNext: $tag")
        // When there is no next neighbour of the current scene, nothing is played.
        val scene = ListNeighborsKt.findNext(getValidListByTag(tag),
                { it.id == ScenePlayer.getInstance().currentScene?.id })
        if (scene != null) {
            Log.i(TAG, "playNext: ${scene.name.text()}")
            playScene(scene, tag)
        }
    }

    override suspend fun playPreviousAsync(context: Context) {
        val tag = stripTagPrefix(ScenePlayer.getInstance().pendingSource)
        Log.i(TAG, "playPre: $tag")
        val scene = ListNeighborsKt.findPrevious(getValidListByTag(tag)
                .filter { it.isValidForPlay },
                { it.id == ScenePlayer.getInstance().currentScene?.id })
        if (scene != null) {
            Log.i(TAG, "playPre: ${scene.name.text()}")
            playScene(scene, tag)
        }
    }

    private fun playScene(scene: Scene, tag: String) {
        Log.i(TAG, "play:  [scene:${scene.name.text()}]  [tag:$tag] ")
        MeditationController.finish()
        // pendingSource is written only when the tag changes, so playByTag and the next/previous
        // steps resolve against the newest tag.
        if (ScenePlayer.getInstance().pendingSource != prefixKey(tag)) {
            Log.i(TAG, "play:  change id")
            ScenePlayer.getInstance().pendingSource = prefixKey(tag)
        }
        ScenePlayer.getInstance().play(scene)
    }

    /**
     * Looks in the tag's valid list first, then fetches the scene remotely on the IO context and
     * annotates it like fetchItems. Any exception there gives null. The fetched scene is not
     * checked for isValidForPlay, so callers test it themselves.
     */
    internal suspend fun findScene(tag: String, itemId: String): Scene? {
        return getValidListByTag(tag)
                .find { it.id == itemId }
                ?: withIoContext {
                    try {
                        val scene = ResponseHelper.requireBody(TideServices.Companion.instance.getApi(SceneApi::class.java).get(itemId).execute())
                        val sceneDao = TideDatabase.getInstance().sceneDao()
                        val purchasedIds = sceneDao.getPurchasedSceneIds()
                        val downloads = sceneDao.getAllScenes().map { it.id }
                        scene.downloaded = downloads.contains(itemId)
                        scene.updatePurchased(purchasedIds)
                        scene
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
    }

    internal suspend fun getValidListByTag(tag: String): List<Scene> {
        // Every play, next and previous lookup uses this filtered list, so scenes failing
        // isValidForPlay are never picked from it.
        return fetchItems(tag).filter { it.isValidForPlay }
    }
}
