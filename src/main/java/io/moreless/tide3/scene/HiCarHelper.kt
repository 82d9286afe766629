/*
 * Connects the app's playback and catalog to a HiCar head unit, using Bundles keyed by
 * "hicar.media..." strings and MediaMetadataCompat builders. Browsing goes through browseItems:
 * buildQueueItems turns each tab into a top-level queue item, and handleLoadQueue splits a parent
 * id on "_" to return either a tab's tags or one page of its media. playByMediaId sends play
 * requests back to the matching tab. The metadata functions do not set a session directly; each
 * posts a MediaEntry (builder plus image) on the default EventBus. Ids are joined as
 * prefix_suffix, so an id segment that contains "_" shifts every later split.
 */
package io.moreless.tide3.scene

import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaDescription
import android.media.session.MediaSession.QueueItem
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import io.moreless.tide2.R
import com.tencent.mars.xlog.Log
import io.moreless.tide2.TideApplication
import io.moreless.tide2.content.Album
import io.moreless.tide2.content.Section
import io.moreless.tide2.content.SleepStoryAlbum
import io.moreless.tide2.model.Scene
import io.moreless.tide3.breath.BreathController
import io.moreless.tide3.focus.FocusController
import io.moreless.tide3.focus.focusscreen.ApplicationHolder
import io.moreless.tide3.meditation.MeditationController
import io.moreless.tide3.sleep.SleepController
import io.moreless.tide3.sleepstory.SleepStoryController
import io.moreless.tide3.snap.SnapController
import org.greenrobot.eventbus.EventBus
import kotlin.math.min

/**
 * Builds a one-button dialog payload with a fixed dialog id and RESULT 0; reading the button label
 * needs TideApplication.appContext to be initialised.
 */
fun createDialogBundle(content: String): Bundle = Bundle().apply {
    putString("hicar.media.bundle.DIALOG_ID", "dialog_one")
    putInt("hicar.media.bundle.RESULT", 0)
    putString("hicar.media.bundle.DIALOG_CONTENT", content)
    putString("hicar.media.bundle.DIALOG_LEFT_BUTTON_TEXT", TideApplication.appContext.getString(R.string.label_confirm))
    putString("hicar.media.bundle.DIALOG_LEFT_BUTTON_TYPE", "emphasize")
}

/**
 * Tab order in TABS_STYLE comes from buildQueueItems and so follows browseItems; every call
 * decodes the launcher bitmap again.
 */
fun buildUiStyleBundle(): Bundle = Bundle().apply {
    val uiStyle = Bundle().apply {
        putParcelableArrayList("hicar.media.bundle.TABS_STYLE", buildQueueItems())
        // The hex literal is above Int.MAX_VALUE, so Kotlin types it as Long; toInt keeps the low
        // 32 bits, and the leading ff alpha byte becomes the sign bit.
        putInt("hicar.media.bundle.LOGO_HIGH_LIGHT_COLOR", 0xfffa5858.toInt())
        putInt("hicar.media.bundle.ALBUM_IMAGE_STYLE", 0)
        // SUB_TITLE_STYLE类型代表证明：0：menu，1：icon+文字。
        putInt("hicar.media.bundle.SUB_TITLE_STYLE", 1)
        // THIRD_TITLE_STYLE类型代表证明：0：One title数值的层级结构的detail页，1：two title数据层级结构的detail页。
        putInt("hicar.media.bundle.THIRD_TITLE_STYLE", 0)
        putInt("hicar.media.bundle.TITLE_LINKABLE", 0)
        // 控制数据层级detail页样式，0：imageView，1：搜索framework。
        putString("hicar.media.bundle.DETAIL_PAGE_STYLE", "0")
        //设置detail控件中默认IconBitmap图片来源
        putParcelable("hicar.media.bundle.DEFAULT_ICON_BITMAP", BitmapFactory.decodeResource(TideApplication.appContext.resources, R.mipmap.ic_launcher))
    }
    putBundle("hicar.media.bundle.UI_STYLE", uiStyle)
    putBoolean("hicar.media.bundle.FOR_HICAR", true)
}

/**
 * A null or empty PARENT_ID returns an empty Bundle with no RESULT key, unlike every other path.
 */
suspend fun handleLoadQueue(extras: Bundle?): Bundle {
    val parentId = extras?.getString("hicar.media.bundle.PARENT_ID", "") ?: ""
    if (parentId.isEmpty()) {
        return Bundle()
    }
    // A missing page index or page size falls back to page 1 of 25 items.
    val pageIndex = extras?.getInt("hicar.media.bundle.QUEUE_PAGE_INDEX", 1) ?: 1
    val pageSize = extras?.getInt("hicar.media.bundle.QUEUE_PAGE_SIZE", 25) ?: 25

    return Bundle().apply {
        putInt("hicar.media.bundle.RESULT", 0)
        putString("hicar.media.bundle.PARENT_ID", parentId)
        // Only the first "_" segment selects the tab; if no tab matches, the reply holds just
        // RESULT and PARENT_ID, and if several match, the last one's keys win.
        val parts = parentId.split("_")
        browseItems.forEach {
            if (parts.first() == it.tabId) {
                // A parent id with no "_" is a tab root: all of its tags go back as a single page
                // with index 1.
                if (parts.size == 1) {
                    // 加载标签
                    val tags = it.getTags()
                    putParcelableArrayList("hicar.media.bundle.QUEUE_RESULT", tags)
                    putInt("hicar.media.bundle.QUEUE_TOTAL_SIZE", tags.size)
                    putInt("hicar.media.bundle.QUEUE_PAGE_INDEX", 1)
                } else {
                    // 加载数据
                    val tag = it.stripTagPrefix(parentId)
                    val mediaItems = it.getMediaList(tag)
                    // Paging works in Long so pageIndex*pageSize cannot overflow Int. With 60
                    // items and size 25, page 2 gives offset 25 and limit 50, and page 3 gives
                    // 50..60. Page 4 clamps the offset to 60, so it is empty, and page 0 coerces
                    // the offset to 0 with limit 0, which is also empty.
                    val offset = ((pageIndex - 1).toLong() * pageSize)
                        .coerceIn(0L, mediaItems.size.toLong()).toInt()
                    // Raising limit to at least offset keeps subList from throwing when the page
                    // lies past the end or pageSize is negative.
                    val limit = min(pageIndex.toLong() * pageSize, mediaItems.size.toLong())
                        .coerceAtLeast(offset.toLong()).toInt()
                    // subList returns a view, so it is copied into the ArrayList type that
                    // putParcelableArrayList requires.
                    putParcelableArrayList("hicar.media.bundle.QUEUE_RESULT", ArrayList(mediaItems.subList(offset, limit)))
                    putInt("hicar.media.bundle.QUEUE_TOTAL_SIZE", mediaItems.size)
                    putInt("hicar.media.bundle.QUEUE_PAGE_INDEX", pageIndex)
                }
            }
        }
    }
}

/**
 * Title and duration come from the arguments, but the subtitle reads MeditationController's
 * current album and section. It is empty when that album is single-section or when either is null.
 */
fun publishTrackMetadata(section: Section, album: Album, progressLength: Long, parentId: String) {
    val context = TideApplication.appContext
    val metadata = MediaMetadataCompat.Builder()
    metadata.putString(MediaMetadataCompat.METADATA_KEY_TITLE, album.name.text().toString())
    metadata.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, album.name.text().toString())
    metadata.putString(
        MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, when {
            MeditationController.album?.isSingleSection == true -> {
                ""
            }
            else -> {
                MeditationController.section?.name?.toString(context) ?: ""
            }
        }
    )
    metadata.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, progressLength)
    // VIP is "1" only for a "subscribe" license with no active trial; a subscribe album in trial
    // yields "0".
    val isVip = if (album.licenseType == "subscribe" && !album.isTrialActive) "1" else "0"
    metadata.putString("hicar.media.metadata.LIKE_BUTTON_ENABLE", "false")
    metadata.putString("hicar.media.metadata.PROGRESS_ENABLE", "true")
    metadata.putString("hicar.media.metadata.PARENT_ID", parentId)
    metadata.putString("hicar.media.metadata.VIP", isVip)
    // The media id is album id plus parent id joined by "_". playByMediaId with a parent id takes
    // the first segment back out.
    metadata.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "${album.id}_${parentId}")
    EventBus.getDefault().post(MediaEntry(metadata, album.image))
}

/**
 * Same fields as publishTrackMetadata, except the subtitle is always empty, no PARENT_ID is set
 * and the media id is the bare album id.
 */
fun publishCollectionMetadata(album: SleepStoryAlbum, progressLength: Long) {
    val metadata = MediaMetadataCompat.Builder()
    metadata.putString(MediaMetadataCompat.METADATA_KEY_TITLE, album.name.text().toString())
    metadata.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, album.name.text().toString())
    metadata.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, "")
    metadata.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, progressLength)
    val isVip = if (album.licenseType == "subscribe" && !album.isTrialActive) "1" else "0"
    metadata.putString("hicar.media.metadata.LIKE_BUTTON_ENABLE", "false")
    metadata.putString("hicar.media.metadata.PROGRESS_ENABLE", "true")
    metadata.putString("hicar.media.metadata.VIP", isVip)
    metadata.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, album.id)
    EventBus.getDefault().post(MediaEntry(metadata, album.image))
}

/**
 * The list order fixes each tab's queue id in buildQueueItems and the lookup order in
 * handleLoadQueue and playByMediaId.
 */
val browseItems: List<AbstractHiCarTab<*, *>> by lazy {
    listOf(
        SceneHiCarTab,
        MeditationHiCarTab)
}

/**
 * With a parent id, it must equal a tabId exactly; only the media id's first segment is passed,
 * and type defaults to "all". Without one, "A_B_C" picks tab "A" and tag "B", and any later
 * segments are ignored. No matching tab returns -1.
 */
suspend fun playByMediaId(mediaId: String, parentId: String?, type: String?, context: Context): Int? {
    if (parentId != null) {
        return browseItems.firstOrNull {
            it.tabId == parentId
        }?.playByMediaID(mediaId.split("_").first(), type ?: "all", context) ?: -1
    }
    val parts = mediaId.split("_")
    if (parts.size < 2) {
        return -1
    }
    return browseItems.firstOrNull {
        it.tabId == parts[0]
    }?.playByTag(parts[1], context) ?: -1
}

/**
 * Returns early while meditation or a sleep story is running, so scene metadata does not replace
 * theirs. The default parentId reads ScenePlayer's pendingSource anew on each call.
 */
fun updatePlayMetadata(scene: Scene, parentId: String = ScenePlayer.instance.pendingSource) {
    if (MeditationController.isStarted() || SleepStoryController.isStarted()) {
        return
    }
    val context = TideApplication.appContext
    val metadata = MediaMetadataCompat.Builder()
    metadata.putString(MediaMetadataCompat.METADATA_KEY_TITLE, scene.name.text().toString())
    metadata.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, scene.name.text().toString())
    metadata.putString(
        MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
        when {
            // Checked in order, so when several controllers report started, focus wins over sleep,
            // then nap, then breathing; the scene description is used only when none has started.
            FocusController.isStarted() -> context.getString(R.string.stat_title_focus_ongoing)
            SleepController.isStarted() -> context.getString(R.string.stat_title_sleep_ongoing)
            SnapController.isStarted() -> context.getString(R.string.stat_title_nap_ongoing)
            BreathController.isStarted() -> context.getString(R.string.label_breathing)
            else -> scene.description?.toString(context = ApplicationHolder.getApplication()) ?: ""
        }
    )
    // A scene without memberAccess, or one in trial, is "0"; only member-access scenes outside a
    // trial are "1".
    val isVip = if (!scene.memberAccess || scene.inTrial) "0" else "1"
    Log.i("SceneToMetadata", "updatePlayMetadata: $parentId")
    metadata.putString("hicar.media.metadata.LIKE_BUTTON_ENABLE", "false")
    // Unlike the album publishers, scenes send PROGRESS_ENABLE "false" and no duration.
    metadata.putString("hicar.media.metadata.PROGRESS_ENABLE", "false")
    metadata.putString("hicar.media.metadata.PARENT_ID", parentId)
    metadata.putString("hicar.media.metadata.VIP", isVip)
    metadata.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "${scene.id}_${parentId}")
    // A null cover is sent as an empty string so MediaEntry always gets a non-null image value.
    EventBus.getDefault().post(MediaEntry(metadata, scene.coverUrl ?: ""))
}

/**
 * Creates one QueueItem per tab, whose queue id is its index in browseItems. The tabId serves as
 * both media id and title, and IS_MUSIC is 1 here but 0 in buildMediaDescription.
 */
fun buildQueueItems(): ArrayList<QueueItem> {
    return browseItems.mapIndexedTo(ArrayList<QueueItem>(3)) { index, abstractHiCarTab ->
        QueueItem(
            MediaDescription.Builder()
                .setMediaId(abstractHiCarTab.tabId)
                .setTitle(abstractHiCarTab.tabId)
                .setIconBitmap(BitmapFactory.decodeResource(TideApplication.appContext.resources, abstractHiCarTab.icon))
                .setExtras(Bundle().apply {
                    val patternStyle = Bundle().apply {
                        putInt("hicar.media.bundle.IS_MUSIC", 1)
                        putInt("hicar.media.bundle.HAS_CHILD", 1)
                        // GridList样式开关，0标志单图，1标志多图。
                        putInt("hicar.media.bundle.GRIDLIST_STYLE", 1)
                        // 声控下降序号标志开关（0：隐藏，1：显示）
                        putInt("hicar.media.bundle.INDEX_STYLE", 1)
                        // 分组容器样式（0：静态，1：动态）
                        putInt("hicar.media.bundle.LINE_STYLE", 1)
                    }
                    putParcelable("hicar.media.bundle.PATTERN_STYLE", patternStyle)
                })
                .build(),
            index.toLong()
        )
    }
}

/**
 * The icon URI is set only when it is non-null; every description built here reports HAS_CHILD 1.
 */
fun buildMediaDescription(id: String, title: String, icon: Uri?): MediaDescription {
    return MediaDescription.Builder().apply {
        setMediaId(id)
        setTitle(title)
        if (icon != null) {
            setIconUri(icon)
        }
        setExtras(Bundle().apply {
            val patternStyle = Bundle().apply {
                putInt("hicar.media.bundle.IS_MUSIC", 0)
                putInt("hicar.media.bundle.HAS_CHILD", 1)
                // GridList样式开关，0标志单图，1标志多图。
                putInt("hicar.media.bundle.GRIDLIST_STYLE", 1)
                // 声控下降序号标志开关（0：隐藏，1：显示）
                putInt("hicar.media.bundle.INDEX_STYLE", 1)
                // 分组容器样式（0：静态，1：动态）
                putInt("hicar.media.bundle.LINE_STYLE", 1)
            }
            putParcelable("hicar.media.bundle.PATTERN_STYLE", patternStyle)
        })
    }.build()
}

/**
 * The media id parentId_key has the multi-segment form that handleLoadQueue treats as a data
 * request rather than a tab root.
 */
fun buildTagDescription(tag: Scene.TagsV2, parentId: String, icon: Uri?): MediaDescription {
    return buildMediaDescription("${parentId}_${tag.key}", tag.name?.text().toString(), icon)
}
