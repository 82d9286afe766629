package io.moreless.tide2.content

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import androidx.recyclerview.widget.DiffUtil

import com.bumptech.glide.Glide
import io.moreless.tide2.R
import com.squareup.moshi.Json

import io.moreless.tide2.TideApplication
import io.moreless.tide2.annotation.IntSecTimestamp
import io.moreless.tide2.annotation.RgbaColor
import io.moreless.tide2.annotation.StrSecDate
import io.moreless.tide2.model.LocalizedString
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.User
import io.moreless.tide2.util.DateHelper
import io.moreless.tide3.sleepstory.SleepStoryDetailActivity

import java.util.Date

import ad.banner.UsingStats
import app.report.share.ShareInfo
import app.ui.share.ShareTarget

class SleepStoryAlbum(
    @field:Json(name = "id")
    override val id: String,

    @field:Json(name = "name")
    override val name: LocalizedString,

    @field:Json(name = "image")
    override val image: String,

    @field:Json(name = "description")
    override val description: LocalizedString,

    @field:Json(name = "regions")
    private val regions: List<String>?,

    @field:Json(name = "tags")
    val tags: List<Scene.TagsV2>?,

    @field:Json(name = "duration_description")
    override val durationDescription: LocalizedString?,

    @field:RgbaColor
    @field:Json(name = "primary_color")
    override val primaryColor: Int,

    @field:RgbaColor
    @field:Json(name = "mask_colors")
    val maskColors: IntArray?,

    @field:Json(name = "style")
    override val style: SceneItem.SceneStyle,

    @IntSecTimestamp
    @field:Json(name = "fresh_until")
    val freshUntil: Date?,

    @field:Json(name = "require_continuous")
    private val requireContinuous: Boolean,

    @IntSecTimestamp
    @field:Json(name = "updated_at")
    private val updatedAt: Date?,

    @IntSecTimestamp
    @field:Json(name = "created_at")
    private val createdAt: Date?,

    @field:Json(name = "access")
    val access: String?,

    @field:Json(name = "resources")
    val resources: List<SleepStoryResource>?
) : SceneItem, ShareInfo {

    @field:Json(name = "cooperation")
    var cooperation: LocalizedString? = null
        private set

    @field:Json(name = "stats")
    var stats: UsingStats? = null
        private set

    @StrSecDate
    @field:Json(name = "trial_started_local_time")
    private var trialStartedTime: Date? = null

    @StrSecDate
    @field:Json(name = "trial_ended_local_time")
    var trialEndedTime: Date? = null
        private set

    /**
     * Every sleep story album reports item type 0.
     */
    override val itemType: Int
        get() = 0

    override val licenseType: String?
        get() = access

    /**
     * Subscribing needs both the "subscribe" access value and member features being available to
     * the user.
     */
    fun canSubscribe() = licenseType == "subscribe" && User.memberAvailable

    // Lists are written as a presence flag, a size and the bare items without per-item flags
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(SleepStoryAlbum::class.java.classLoader),
        parcel.readString(),
        parcel.readParcelable(SleepStoryAlbum::class.java.classLoader),
        parcel.createStringArrayList(),
        if (parcel.readInt() != 0) {
            // Reached only when the flag was non-zero; the size read here then sets exactly how
            // many tags follow.
            val size = parcel.readInt()
            ArrayList<Scene.TagsV2>(size).apply {
                repeat(size) { add(Scene.TagsV2.createFromParcel(parcel)) }
            }
        } else null,
        parcel.readParcelable(SleepStoryAlbum::class.java.classLoader),
        parcel.readInt(),
        parcel.createIntArray(),
        SceneItem.SceneStyle.CREATOR.createFromParcel(parcel) as SceneItem.SceneStyle,
        parcel.readSerializable() as Date?,
        parcel.readInt() != 0,
        parcel.readSerializable() as Date?,
        parcel.readSerializable() as Date?,
        parcel.readString(),
        if (parcel.readInt() != 0) {
            // Same layout as tags: the flag, then the size, then that many bare resources.
            val size = parcel.readInt()
            ArrayList<SleepStoryResource>(size).apply {
                repeat(size) { add(SleepStoryResource.CREATOR.createFromParcel(parcel) as SleepStoryResource) }
            }
        } else null
    )

    override val sceneMasks: IntArray?
        get() = maskColors

    override val validUntil: Date?
        get() = freshUntil

    /** A sleep story is one piece; its resources are the same story in other languages. */
    override val frameCount: Int
        get() = 1

    override fun getShareUrl(): String? = ShareInfo.HELPER.buildShareUrl("sleep-stories", id)

    override fun getDesc(target: ShareTarget): String {
        return description.text().toString()
    }

    /**
     * Glide's get() blocks until the bitmap is loaded, so this must run off the main thread. Weibo
     * gets a 1080x1080 crop; every other target gets 256x256.
     */
    override fun getImg(target: ShareTarget): Bitmap? {
        if (target == ShareTarget.WECHAT_FRIENDS) {
            val size = 256
            return Glide.with(TideApplication.appContext).asBitmap().load(image).centerCrop().submit(size, size).get()
        } else if (target == ShareTarget.WEIBO) {
            val size = 1080
            return Glide.with(TideApplication.appContext).asBitmap().load(image).centerCrop().submit(size, size).get()
        } else {
            val size = 256
            return Glide.with(TideApplication.appContext).asBitmap().load(image).centerCrop().submit(size, size).get()
        }
    }

    override fun getTitle(target: ShareTarget): String {
        // WeChat and QQ titles carry only the name; Weibo and Twitter titles also embed the share
        // link.
        if (target == ShareTarget.WECHAT_FRIENDS || target == ShareTarget.WECHAT_MOMENTS || target == ShareTarget.QQ) {
            return TideApplication.appContext.getString(R.string.sleep_story_share_wechat_title, name.text())
        } else if (target == ShareTarget.WEIBO) {
            return TideApplication.appContext.getString(R.string.sleep_story_share_webo_title, name.text(), getShareUrl())
        } else if (target == ShareTarget.TWITTER) {
            return TideApplication.appContext.getString(R.string.sleep_story_twitter_title, name.text(), getShareUrl())
        }
        // Targets with no dedicated template fall back to the plain localized name.
        return name.text().toString()
    }

    /**
     * The album is usable if either the name or the description has valid text.
     */
    val hasValidContent: Boolean
        get() = name.isValid() || description.isValid()

    fun getFirstResource(): SleepStoryResource? {
        // Resources are narrowed to the current locale first; the result is null if the list is
        // null or nothing matches.
        return resources?.let { LanguageFilter.filterByLocale(it) }?.firstOrNull()
    }

    /**
     * Gives, for example, "30 min" from a duration of 30 and the minutes label, or an empty string
     * when there is no matching resource.
     */
    override fun getLocalizedTitle(context: Context): String {
        return getFirstResource()?.let {
            "${it.duration} ${context.getString(R.string.label_unit_minutes)}"
        } ?: ""
    }

    /**
     * A trial counts only for non-members and only while now falls between the two trial times, so
     * the trial badge never shows to members.
     */
    val isTrialActive: Boolean
        get() = !User.memberAvailable && DateHelper.isNowBetween(trialStartedTime, trialEndedTime)

    fun startDetailActivity(context: Context, entrance: Int, isPreview: Boolean = false, groupName: String = "") {
        SleepStoryDetailActivity.LAUNCHER.launch(
            context,
            id,
            context.getString(entrance),
            this,
            Bundle().also {
                // The group name goes in as an extra, and is an empty string when the caller gives
                // none.
                it.putString("group_name", groupName)
            }
        )
    }

    object DiffCallback : DiffUtil.ItemCallback<SleepStoryAlbum>() {
        override fun areItemsTheSame(oldItem: SleepStoryAlbum, newItem: SleepStoryAlbum): Boolean {
            // Identity is the album id alone; changes to other fields are handled by
            // areContentsTheSame.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: SleepStoryAlbum, newItem: SleepStoryAlbum): Boolean {
            // Also compares derived display values (trial state, title, localized duration) so a
            // row is rebound when the user's membership or the chosen resource changes, even if
            // the id stays the same.
            return oldItem.id == newItem.id &&
                    oldItem.isTrialActive == newItem.isTrialActive &&
                    oldItem.licenseType == newItem.licenseType &&
                    oldItem.canSubscribe() == newItem.canSubscribe() &&
                    oldItem.isTrialActive == newItem.isTrialActive &&
                    oldItem.name.text().toString() == newItem.name.text().toString() &&
                    oldItem.getLocalizedTitle(TideApplication.appContext) == newItem.getLocalizedTitle(TideApplication.appContext) &&
                    oldItem.image == newItem.image
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match the Parcel constructor argument for argument, because nothing in the
     * stream marks where a field begins. Fields declared in the class body (cooperation, stats,
     * trial times) are not written here, so an album read back from a parcel has them null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeParcelable(name, flags)
        parcel.writeString(image)
        parcel.writeParcelable(description, flags)
        parcel.writeStringList(regions)
        // The presence flag comes before the size, so a null list (flag 0) and an empty list (flag
        // 1, size 0) come back distinct.
        parcel.writeInt(tags?.let { 1 } ?: 0)
        tags?.let {
            parcel.writeInt(it.size)
            // Items are written by their own writeToParcel without a type name, so the reader must
            // call the matching CREATOR directly rather than readParcelable.
            it.forEach { tag -> tag.writeToParcel(parcel, 0) }
        }
        parcel.writeParcelable(durationDescription, flags)
        parcel.writeInt(primaryColor)
        parcel.writeIntArray(maskColors)
        // Style is written inline with no null marker; it is non-null, and the reader calls
        // SceneStyle.CREATOR directly.
        style.writeToParcel(parcel, 0)
        parcel.writeSerializable(freshUntil)
        // Booleans travel as an int, 1 for true and 0 for false; the reader treats any non-zero
        // value as true.
        parcel.writeInt(if (requireContinuous) 1 else 0)
        parcel.writeSerializable(updatedAt)
        parcel.writeSerializable(createdAt)
        parcel.writeString(access)
        parcel.writeInt(resources?.let { 1 } ?: 0)
        resources?.let {
            parcel.writeInt(it.size)
            it.forEach { resource -> resource.writeToParcel(parcel, 0) }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (javaClass != other?.javaClass) return false

        other as SleepStoryAlbum

        if (id != other.id) return false
        if (name != other.name) return false
        if (image != other.image) return false
        if (description != other.description) return false
        if (regions != other.regions) return false
        if (tags != other.tags) return false
        if (durationDescription != other.durationDescription) return false
        if (primaryColor != other.primaryColor) return false
        if (maskColors != other.maskColors) return false
        if (style != other.style) return false
        if (freshUntil != other.freshUntil) return false
        if (requireContinuous != other.requireContinuous) return false
        if (updatedAt != other.updatedAt) return false
        if (createdAt != other.createdAt) return false
        if (access != other.access) return false
        if (resources != other.resources) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + image.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + (regions?.hashCode() ?: 0)
        result = 31 * result + (tags?.hashCode() ?: 0)
        result = 31 * result + (durationDescription?.hashCode() ?: 0)
        result = 31 * result + primaryColor
        // contentHashCode hashes the array elements, so two arrays holding the same colours give
        // the same hash.
        result = 31 * result + (maskColors?.contentHashCode() ?: 0)
        result = 31 * result + style.hashCode()
        result = 31 * result + (freshUntil?.hashCode() ?: 0)
        result = 31 * result + (if (requireContinuous) 1 else 0)
        result = 31 * result + (updatedAt?.hashCode() ?: 0)
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        result = 31 * result + (access?.hashCode() ?: 0)
        result = 31 * result + (resources?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SleepStoryAlbum(id=$id, name=$name, image=$image, description=$description, regions=$regions, tags=$tags, durationDescription=$durationDescription, primaryColor=$primaryColor, maskColors=${maskColors?.contentToString()}, style=$style, freshUntil=$freshUntil, requireContinuous=$requireContinuous, updatedAt=$updatedAt, createdAt=$createdAt, access=$access, resources=$resources)"
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SleepStoryAlbum> {
            override fun createFromParcel(parcel: Parcel): SleepStoryAlbum {
                return SleepStoryAlbum(parcel)
            }

            override fun newArray(size: Int): Array<SleepStoryAlbum?> {
                return arrayOfNulls(size)
            }
        }
    }
}
