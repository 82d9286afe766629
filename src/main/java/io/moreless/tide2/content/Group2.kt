/*
 * Holds one content group decoded from JSON by Moshi, whose type string selects which of its
 * nullable lists (albums, sleep stories, scenes, mixed scenes, articles) carries the content.
 * Instances travel as Parcelables, so writeToParcel and the companion CREATOR must handle fields
 * in exactly the same order, with each list prefixed by a presence flag and a count. The companion
 * also maps a type string to a color resource and a localized label. isValid decides whether a
 * group has enough content to show, and toUri turns the group into a navigation link.
 */
package io.moreless.tide2.content

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.util.Log

import com.squareup.moshi.Json
import io.moreless.tide2.R
import io.moreless.tide2.activity.main.Tongs2MainIntent
import io.moreless.tide2.annotation.IntSecTimestamp
import io.moreless.tide2.model.LocalizedString
import io.moreless.tide2.model.Scene
import io.moreless.tide3.focus.focusscreen.ApplicationHolder
import android.os.Parcelable.Creator

import java.util.ArrayList
import java.util.Date

/**
 * The non-null fields name, description, style and type are restored with !! or read directly, so
 * a parcel must always contain them; the other fields may be null and are restored as null.
 */
class Group2(
    @field:Json(name = "id") val groupId: String?,
    @field:Json(name = "name") val name: LocalizedString,
    @field:Json(name = "description") val description: LocalizedString,
    @field:Json(name = "status") val status: String?,
    @field:Json(name = "sub_title") val subTitle: LocalizedString?,
    @field:Json(name = "meditations") val albums: List<Album>?,
    @field:Json(name = "sleep_stories") val sleepStoryAlbums: List<SleepStoryAlbum>?,
    @field:Json(name = "scenes") val scenes: List<Scene>?,
    @field:Json(name = "mixed_scenes") val mixScenes: List<Scene>?,
    @field:Json(name = "articles") val articles: List<Article>?,
    @field:Json(name = "style") val style: Style,
    @field:Json(name = "type") val type: String,
    @IntSecTimestamp @field:Json(name = "created_at") val createdAt: Date?,
    @IntSecTimestamp @field:Json(name = "updated_at") val updatedAt: Date?
) : Parcelable {

    /**
     * Layout settings for a group, parceled as exactly two consecutive ints with no header, so
     * that Group2 can embed a Style inline in its own parcel.
     */
    data class Style(
        @field:Json(name = "type") val type: Int,
        @field:Json(name = "preview_count") val previewCount: Int
    ) : Parcelable {

        /**
         * Naming the companion CREATOR makes the companion itself the static CREATOR field that
         * Android looks up, and it lets Group2 call createFromParcel on it directly.
         */
        companion object CREATOR : Creator<Style> {
            override fun createFromParcel(parcel: Parcel): Style {
                // Reads type, then previewCount, matching the write order below.
                return Style(
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<Style?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(type)
            parcel.writeInt(previewCount)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Group2> = object : Parcelable.Creator<Group2> {
            override fun createFromParcel(parcel: Parcel): Group2 {
                // Kotlin evaluates the arguments left to right, so their order here is the read
                // order and must mirror writeToParcel field by field.
                return Group2(
                    parcel.readString(),
                    parcel.readParcelable<LocalizedString>(Group2::class.java.classLoader)!!,
                    parcel.readParcelable<LocalizedString>(Group2::class.java.classLoader)!!,
                    parcel.readString(),
                    parcel.readParcelable<LocalizedString>(Group2::class.java.classLoader),
                    if (parcel.readInt() != 0) {
                        // A flag of 0 means the list was null; otherwise the next int is the
                        // element count. The ints 1, 2 followed by two album records give a
                        // two-element list, while 1, 0 gives an empty list, so null and empty stay
                        // distinct.
                        var size = parcel.readInt()
                        ArrayList<Album>(size).also { list ->
                            while (size != 0) {
                                // Elements are read inline with the element type's creator,
                                // because writeToParcel wrote them without any class name.
                                list.add(Album.CREATOR.createFromParcel(parcel))
                                size--
                            }
                        }
                    } else null,
                    if (parcel.readInt() != 0) {
                        var size = parcel.readInt()
                        ArrayList<SleepStoryAlbum>(size).also { list ->
                            while (size != 0) {
                                list.add(SleepStoryAlbum.CREATOR.createFromParcel(parcel))
                                size--
                            }
                        }
                    } else null,
                    if (parcel.readInt() != 0) {
                        var size = parcel.readInt()
                        ArrayList<Scene>(size).also { list ->
                            while (size != 0) {
                                list.add(Scene.createFromParcel(parcel))
                                size--
                            }
                        }
                    } else null,
                    if (parcel.readInt() != 0) {
                        var size = parcel.readInt()
                        ArrayList<Scene>(size).also { list ->
                            while (size != 0) {
                                list.add(Scene.createFromParcel(parcel))
                                size--
                            }
                        }
                    } else null,
                    if (parcel.readInt() != 0) {
                        var size = parcel.readInt()
                        ArrayList<Article>(size).also { list ->
                            while (size != 0) {
                                list.add(Article.CREATOR.createFromParcel(parcel) as Article)
                                size--
                            }
                        }
                    } else null,
                    Style.createFromParcel(parcel),
                    parcel.readString()!!,
                    parcel.readSerializable() as Date?,
                    parcel.readSerializable() as Date?
                )
            }

            override fun newArray(size: Int): Array<Group2?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Maps a group type to a color resource id. Scene and mixed_scene share the green color,
         * and any other type gets fix_dark_G0.
         */
        fun getColor(type: String): Int {
            return when (type) {
                "article" -> R.color.tide_light_Blue
                "scene", "mixed_scene" -> R.color.tide_light_Green
                "sleep_story" -> R.color.tide_light_Indigo
                "meditation" -> R.color.tide_light_Cyan
                else -> R.color.fix_dark_G0
            }
        }

        /**
         * Resolves the same type strings to localized text through the application from
         * ApplicationHolder. Any other type yields an empty string, so no label is shown instead
         * of an error being raised.
         */
        fun getLabel(type: String): String {
            return when (type) {
                "article" -> ApplicationHolder.getApplication().getString(R.string.explore_group_article_label)
                "scene" -> ApplicationHolder.getApplication().getString(R.string.label_title_sound)
                "mixed_scene" -> ApplicationHolder.getApplication().getString(R.string.explore_group_mix_scene_label)
                "sleep_story" -> ApplicationHolder.getApplication().getString(R.string.epxlore_sleep_story_tab)
                "meditation" -> ApplicationHolder.getApplication().getString(R.string.label_focus_tag_preset_meditation)
                else -> ""
            }
        }
    }

    private val logTag = "Group"

    /**
     * Checks only the list that matches type, so a scene group that has articles but no scenes is
     * invalid. A null or empty list fails, and an unknown type is logged at debug level and fails.
     */
    fun isValid(): Boolean {
        return when (type) {
            "scene" -> scenes?.isNotEmpty() == true
            "mixed_scene" -> mixScenes?.isNotEmpty() == true
            "article" -> articles?.isNotEmpty() == true
            "meditation" -> albums?.isNotEmpty() == true
            // Sleep story groups also need some valid text and at least one playable album.
            "sleep_story" -> sleepStoryAlbums?.isNotEmpty() == true &&
                    (name.isValid() || subTitle?.isValid() == true || description.isValid()) &&
                    sleepStoryAlbums.any { it.hasValidContent }
            else -> {
                Log.d(logTag, "is not valid type: $type")
                return false
            }
        }
    }

    /**
     * Writes fields in the exact order createFromParcel reads them, so adding or reordering a
     * field needs the same change on both sides.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(groupId)
        parcel.writeParcelable(name, flags)
        parcel.writeParcelable(description, flags)
        parcel.writeString(status)
        parcel.writeParcelable(subTitle, flags)
        // Each list is written as a 1 or 0 presence flag, then its size, then its elements back to
        // back, with flags 0 passed to each element.
        if (albums != null) {
            parcel.writeInt(1)
            parcel.writeInt(albums.size)
            albums.forEach { album ->
                album.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (sleepStoryAlbums != null) {
            parcel.writeInt(1)
            parcel.writeInt(sleepStoryAlbums.size)
            sleepStoryAlbums.forEach { sleepStoryAlbum ->
                sleepStoryAlbum.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (scenes != null) {
            parcel.writeInt(1)
            parcel.writeInt(scenes.size)
            scenes.forEach { scene ->
                scene.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (mixScenes != null) {
            parcel.writeInt(1)
            parcel.writeInt(mixScenes.size)
            mixScenes.forEach { scene ->
                scene.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (articles != null) {
            parcel.writeInt(1)
            parcel.writeInt(articles.size)
            articles.forEach { article ->
                article.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // Style is written inline rather than through writeParcelable, which matches the direct
        // Style.createFromParcel call on the read side.
        style.writeToParcel(parcel, 0)
        parcel.writeString(type)
        // Dates go through Java serialization, and the reader casts them back to Date?, so a null
        // written here is read back as null.
        parcel.writeSerializable(createdAt)
        parcel.writeSerializable(updatedAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Packs the id, the name text, the analyzer form of the name, the subtitle text and the type
     * into a GROUP link built by Tongs2MainIntent.buildUri.
     */
    fun toUri(): Uri {
        return Tongs2MainIntent.buildUri(
            Tongs2MainIntent.GROUP, mapOf(
                "groupId" to groupId,
                "groupName" to name.text().toString(),
                "analyzer_groupName" to name.analyzeString(),
                "groupSubtitle" to subTitle?.text().toString(),
                "groupType" to type
            )
        )
    }

    /**
     * Compares the id, the type and the three texts through textEqual, and compares the album,
     * article, scene and mixed scene lists element by element with the given comparators. A null
     * subtitle matches only a null subtitle.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Group2) return false
        return groupId == other.groupId &&
                type == other.type &&
                name.textEqual(other.name) &&
                (subTitle?.textEqual(other.subTitle) ?: (other.subTitle == null)) &&
                description.textEqual(other.description) &&
                ValueEquality.listsEqual(albums, other.albums) { a, b -> Album.AlbumDiffCallback.areContentsTheSame(a, b) } &&
                ValueEquality.listsEqual(articles, other.articles) { a, b -> a == b } &&
                ValueEquality.listsEqual(scenes, other.scenes) { a, b -> Scene.SceneDiffCallback.areContentsTheSame(a, b) } &&
                ValueEquality.listsEqual(mixScenes, other.mixScenes) { a, b -> Scene.SceneDiffCallback.areContentsTheSame(a, b) }
    }

    /**
     * Combines every field with the multiply-by-31 scheme, and each null field contributes 0.
     */
    override fun hashCode(): Int {
        var result = groupId?.hashCode() ?: 0
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (subTitle?.hashCode() ?: 0)
        result = 31 * result + (albums?.hashCode() ?: 0)
        result = 31 * result + (sleepStoryAlbums?.hashCode() ?: 0)
        result = 31 * result + (scenes?.hashCode() ?: 0)
        result = 31 * result + (mixScenes?.hashCode() ?: 0)
        result = 31 * result + (articles?.hashCode() ?: 0)
        result = 31 * result + style.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        result = 31 * result + (updatedAt?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists every field and relies on each nested type's own toString for the texts and lists.
     */
    override fun toString(): String {
        return "Group(id=$groupId, name=$name, description=$description, " +
                "status=$status, subTitle=$subTitle, albums=$albums," +
                " sleepStoryAlbums=$sleepStoryAlbums, scenes=$scenes," +
                " mixScenes=$mixScenes, articles=$articles, style=$style," +
                " type=$type, createdAt=$createdAt, updatedAt=$updatedAt)"
    }
}
