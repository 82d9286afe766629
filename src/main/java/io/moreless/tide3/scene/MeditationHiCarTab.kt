/*
 * Serves meditation albums to a car media interface: it lists them per tag, builds browse and
 * queue entries, and starts playback. Explore pages are loaded per tag by the page loader, and
 * favourites come from a separate request. Album lists are filtered down to those with an active
 * trial, a payment or access. Starting playback stops the scene player and records the prefixed
 * tag as the source in MeditationController. The source and current album stored there drive
 * playByTag, playNextAsync and playPreviousAsync.
 */
package io.moreless.tide3.scene

import android.content.Context
import android.content.Intent
import android.media.MediaDescription
import android.media.session.MediaSession
import android.os.Bundle
import app.ui.fragment.withIoContext
import app.ui.fragment.withMainContext
import app.api.ExploreApi
import ad.banner.ExploreMeditationPage
import app.net.call.ResponseHelper
import com.tencent.mars.xlog.Log
import io.moreless.tide2.R
import io.moreless.tide2.TideApplication
import io.moreless.tide2.api.ContentApi
import io.moreless.tide2.api.FavouriteApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.content.Album
import io.moreless.tide2.content.Section
import io.moreless.tide2.download.CommonUtils
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.ForegroundTracker
import io.moreless.tide3.glide.QiniuImageUrl
import io.moreless.tide3.meditation.MeditationActivity
import io.moreless.tide3.meditation.MeditationController

object MeditationHiCarTab : AbstractHiCarTab<Album, ExploreMeditationPage>() {
    private const val TAG = "MediataionHiCarTab"
    /**
     * Resolved once, when the object is first used; the same label is also returned as tabId.
     */
    private val label = TideApplication.appContext.getString(R.string.label_meditation)
    private val iconRes = R.drawable.icon_hicar_meditaion
    private val cacheKey = "tide.cachemeditation"
    private val itemClass = ExploreMeditationPage::class.java
    /**
     * Runs a blocking execute() on the calling thread; the tag "all" is sent as null, and any
     * other tag is sent as is.
     */
    private val pageLoader: (String) -> ExploreMeditationPage = { tag ->
        TideServices.Companion.instance.let {
            it.getApi(ExploreApi::class.java)
        }.let {
            it.getExploreMeditationPage(
                CommonUtils.getSimCountry(), if (tag == "all") null
                else tag,
            ).execute().let { ResponseHelper.requireBody(it) }
        }.also {
            Log.i(TAG, "load :  [tag:$tag]  $it")
        }
    }

    /**
     * Each override hands the fixed private values above to the base tab.
     */
    override val keyPrefix get() = cacheKey

    override val icon get() = iconRes

    override val tabId get() = label

    override val type get() = itemClass

    override val loader: (String) -> ExploreMeditationPage get() = pageLoader

    override fun toQueueItems(
        result: ExploreMeditationPage,
    ): ArrayList<MediaSession.QueueItem> {
        // When set, queue ids start at 1 instead of 0
        val isLoggedIn = TideUserManager.instance.isLoggedIn
        // A page without tags yields an empty queue, even if it has albums.
        val tags = result.tags ?: return ArrayList()
        return tags.mapIndexed { index, tag ->
            val album = result.albums?.firstOrNull { it.tagsV2?.any { it.key == tag.key } == true }
            val description = buildTagDescription(
                tag,
                tabId,
                album?.let {
                    QiniuImageUrl.builder.toUri(it.image, 256, 256, "", 99)
                }
            )
            // For three tags, logged-in users get ids 1, 2, 3, and others get 0, 1, 2.
            MediaSession.QueueItem(description, (if (isLoggedIn) index + 1 else index).toLong())
        }.let {
            ArrayList<MediaSession.QueueItem>(it)
        }
    }

    override suspend fun checkPayment(id: String, tag: String): Boolean {
        Log.i(TAG, "checkPayment:  [id:$id]  [tag:$tag] ")
        // Same access rule as getValidListByTag; an album that cannot be found counts as unpaid.
        return findAlbum(tag, id)?.let {
            it.isTrialActive || it.isPaid || it.isAccessible
        } ?: false
    }

    override suspend fun playByMediaID(id: String, tag: String, context: Context): Int {
        Log.i(TAG, "playByMediaID:  [id:$id]  [tag:$tag] ")
        // Result codes: -1 when no album is found, -3 when it is not playable, otherwise whatever
        // play returns.
        val album = findAlbum(tag, id) ?: return -1
        // The fallback album from findAlbum is not filtered, so access is checked again here.
        if (!(album.isTrialActive || album.isPaid || album.isAccessible)) {
            return -3
        }
        return play(album, tag, context)
    }

    override suspend fun playByTag(tag: String, context: Context): Int {
        val list = getValidListByTag(tag)
        // Prefer the album already playing when it was started from this tag
        return (if (prefixKey(tag) == MeditationController.getSource()) {
            list.firstOrNull { MeditationController.album?.id == it.id }
        } else null).let {
            // Used when the source differs or the current album is not in the list; -3 only
            // results when the list is empty or play returns it.
            it ?: list.firstOrNull()
        }?.let {
            play(it, tag, context)
        } ?: -3
    }

    override suspend fun fetchItems(tag: String): List<Album> {
        // Reassigned inside the IO block, so a failed favourites request returns an empty list.
        var list = emptyList<Album>()
        if (tag == "favorite") {
            return withIoContext {
                val api = TideServices.Companion.instance.createApi(FavouriteApi::class.java)
                try {
                    list = api.getFavouriteMeditations().execute().let { ResponseHelper.requireBody(it) }
                    // On success, the user's favourite ids are replaced with the fetched album
                    // ids.
                    TideUserManager.instance.user?.let { user ->
                        user.favoriteMeditations = list.map { it.id }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                list
            }
        }
        // Any other tag goes through getPage, and a missing page or null albums gives an empty
        // list.
        list = getPage(tag)?.albums ?: emptyList()
        Log.i(TAG, "getListByTag:  [tag:$tag] ")
        list.forEach {
            Log.i(TAG, "getListByTag:  [item:${it.name.text()}] ")
        }
        return list
    }

    /**
     * The media id joins the album id and the prefixed tag, e.g. album "42" with tag "sleep" gives
     * "42_" + prefixKey("sleep").
     */
    override fun toMediaDescription(i: Album, tag: String): MediaDescription =
        MediaDescription.Builder()
            .run {
                val extras = Bundle()
                val style = Bundle()
                // Nested style bundle with IS_MUSIC set to 1 and HAS_CHILD set to 0, stored under
                // PATTERN_STYLE.
                style.putInt(
                    "hicar.media.bundle.IS_MUSIC",
                    1
                )
                style.putInt(
                    "hicar.media.bundle.HAS_CHILD",
                    0
                )
                extras.putParcelable(
                    "hicar.media.bundle.PATTERN_STYLE",
                    style
                )
                extras.putString(
                    "hicar.media.bundle.PARENT_ID",
                    prefixKey(tag)
                )
                extras.putString(
                    "tide_type",
                    tabId
                )
                extras.putString("tide_tag", tag)
                // Every item reports favourite state "0", whatever the user's favourites.
                extras.putString(
                    "hicar.media.metadata.FAVORITE_STATE",
                    "0"
                )
                val tags = arrayListOf<String>()
                // Subscription albums without an active trial get the VIP tag and CHECK_PAYMENT;
                // isPaid is not consulted here, and other albums get an empty tag list.
                if (i.licenseType == "subscribe" && !i.isTrialActive
                ) {
                    tags.add("VIP")

                    // for HiCar
                    extras.putBoolean(
                        "hicar.media.metadata.CHECK_PAYMENT",
                        true
                    )
                }
                extras.putStringArrayList(
                    "hicar.media.bundle.TAGS",
                    tags
                )

                setMediaId(i.id + "_" + prefixKey(tag))
                    .setTitle((i.name.text()).toString())
                    .setSubtitle(" ")
                    .setExtras(extras)
                    .setDescription((i.description.text()).toString())
                    .setIconUri(
                        QiniuImageUrl.builder.toUri(
                            (i.image),
                            128,
                            128, "", 99
                        )
                    )
            }.build()

    /**
     * Looks in the valid list first, then asks the content API for the album; a failed request
     * gives null.
     */
    private suspend fun findAlbum(tag: String, albumId: String): Album? {
        return getValidListByTag(tag).firstOrNull {
            it.id == albumId
        } ?: try {
            withIoContext {
                TideServices.Companion.instance.createApi(ContentApi::class.java)
                    .getMeditationAlbum(albumId).execute().let { ResponseHelper.requireBody(it) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.i(TAG, "playByMediaID:  [e:$e] ")
            null
        }
    }

    private suspend fun play(
        i: Album,
        tag: String,
        context: Context,
    ): Int {
        Log.i(TAG, "play:    [tag:$tag]  [context:$context] ")
        // Returns -3 before anything is stopped when the album has no valid section.
        val section: Section = i.getValidPlaySection() ?: return -3
        // The scene player is stopped first, and the source is set before starting so later next,
        // previous and playByTag calls read this tag.
        ScenePlayer.getInstance().stop()
        MeditationController.setSource(prefixKey(tag))
        // startMeditation runs on the main thread.
        withMainContext {
            MeditationController.startMeditation(i, section, i.speaker, true)
        }
        // The activity opens only while the app is in the foreground; NEW_TASK lets it start from
        // a non-activity context.
        if (ForegroundTracker.isForeground()) {
            val intent = Intent(context, MeditationActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
        return 1
    }

    private suspend fun getValidListByTag(tag: String): List<Album> {
        // Fetches on every call, so each lookup or skip refetches, and for favourites that means a
        // network request.
        return fetchItems(tag).filter {
            it.isTrialActive || it.isPaid || it.isAccessible
        }
    }

    override suspend fun playNextAsync(context: Context) {
        // Recovers the tag from the source set in play; with no source, the prefix is stripped
        // from an empty string.
        val tag = stripTagPrefix(MeditationController.getSource() ?: "")
        Log.i(TAG, "playNext: $tag")
        // The next album after the current one; past the end, or when the current album is not in
        // the list, it wraps to the first. A list of one album plays nothing.
        ListNeighborsKt.findNext(getValidListByTag(tag),
            {
                // When MeditationController has no album, nothing matches.
                it.id == MeditationController.album?.id
            })?.let {
                play(it, tag, context)
            }
    }

    override suspend fun playPreviousAsync(context: Context) {
        val tag = stripTagPrefix(MeditationController.getSource() ?: "")
        Log.i(TAG, "playPre: $tag")
        // Mirrors playNextAsync, and nothing plays when no previous album is returned.
        ListNeighborsKt.findPrevious(getValidListByTag(tag),
            {
                it.id == MeditationController.album?.id
            })?.let {
                play(it, tag, context)
            }
    }

}
