/*
 * Models a meditation album that Moshi fills from JSON and that moves between screens as a
 * Parcelable. Most derived values read the sections list: licenseType scans each section's access,
 * speakers merges speaker groups across sections, and the title, subtitle and share methods build
 * display text from those results. getValidPlaySection picks the section to play, asking the
 * server for progress only when a user is logged in, and open sends the user to the detail page,
 * the player or login. writeToParcel and AlbumCreator must keep the same field order.
 */
package io.moreless.tide2.content

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil
import ad.banner.UsingStats
import app.report.share.ShareInfo
import app.ui.share.ShareTarget
import app.ui.fragment.withIoContext
import io.moreless.tide2.R
import com.bumptech.glide.Glide
import com.squareup.moshi.Json
import io.moreless.tide2.TideApplication
import io.moreless.tide2.activity.AlbumDetailActivity
import io.moreless.tide2.activity.LoginActivity
import io.moreless.tide2.activity.scheme.SchemeType
import io.moreless.tide2.album.binding.AlbumBindingAdapter
import io.moreless.tide2.album.binding.AlbumStatus
import io.moreless.tide2.annotation.IntSecTimestamp
import io.moreless.tide2.annotation.RgbaColor
import io.moreless.tide2.annotation.StrSecDate
import io.moreless.tide2.api.RecordSyncApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.download.MarketChannel
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.model.LocalizedString
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.User
import io.moreless.tide2.util.DateHelper
import io.moreless.tide3.focus.focusscreen.ApplicationHolder
import io.moreless.tide3.meditation.MeditationActivity
import java.util.Date

data class Album(
    @field:Json(name = "id")
    override val id: String,
    @field:Json(name = "name")
    override val name: LocalizedString,
    @field:Json(name = "image")
    override val image: String,
    @field:Json(name = "description")
    override val description: LocalizedString,
    @field:Json(name = "regions")
    val regions: List<String>,
    @field:Json(name = "tags")
    val tags: List<String>,
    @field:Json(name = "duration_description")
    override val durationDescription: LocalizedString,
    @field:RgbaColor
    @field:Json(name = "primary_color")
    override val primaryColor: Int,
    @field:RgbaColor
    @field:Json(name = "mask_colors")
    private val maskColors: IntArray?,
    @field:Json(name = "style")
    override val style: SceneItem.SceneStyle,
    @field:IntSecTimestamp
    @field:Json(name = "fresh_until")
    private val freshUntil: Date,
    @field:Json(name = "sections")
    val sections: List<Section>,
    @field:Json(name = "require_continuous")
    @get:JvmName("isRequireContinuous")
    val requireContinuous: Boolean,
    @field:IntSecTimestamp
    @field:Json(name = "updated_at")
    val updatedAt: Date,
    @field:IntSecTimestamp
    @field:Json(name = "created_at")
    val createdAt: Date
) : SceneItem, ShareInfo {

    /**
     * Body properties such as this one are filled from JSON, but they sit outside the primary
     * constructor. They take no part in the data class's equals, hashCode or copy, and
     * writeToParcel does not write them, so they are null after unparcelling.
     */
    @field:Json(name = "tags_v2")
    var tagsV2: List<Scene.TagsV2>? = null

    @field:StrSecDate
    @field:Json(name = "trial_started_local_time")
    private var trialStarted: Date? = null

    @field:StrSecDate
    @field:Json(name = "trial_ended_local_time")
    var trialEnded: Date? = null

    @Json(name = "stats")
    var stats: UsingStats? = null

    companion object {
        /**
         * Its id "[placeholder]" is what isPlaceholder checks. Its lists are empty, primaryColor
         * is 0, maskColors is null, and all three dates are the time the companion object is first
         * initialised.
         */
        val placeholder = Album(
            "[placeholder]",
            LocalizedString.Empty,
            "",
            LocalizedString.Empty,
            emptyList(),
            emptyList(),
            LocalizedString.Empty, 0, null,
            SceneItem.SceneStyle(false),
            Date(),
            emptyList(),
            false,
            Date(),
            Date()
        )

        @JvmField
        val CREATOR: Parcelable.Creator<Album> = AlbumCreator()
    }

    override val isPlaceholder
        get() = id == "[placeholder]"


    /**
     * Chosen by Section.findLanguage from the merged speakers list; when it is null,
     * sectionsForSpeaker returns every section and the share URL carries no chosen speaker.
     */
    val speaker: Speaker?
        get() = Section.findLanguage(speakers)

    /**
     * Merges speaker groups from all sections by language. For example, section A has en[s1], and
     * section B has en[s1, s2] and zh[s3]. The result is en[s1, s2] and zh[s3], in order of first
     * appearance.
     */
    val speakers: List<SpeakerGroup>
        get() {
            val speakerGroups = mutableListOf<SpeakerGroup>()
            sections.forEach {
                speakerGroups.addAll(it.speakerGroups ?: emptyList())
            }

            val groupedSpeakers = speakerGroups.groupBy {
                it.language
            }.map {
                val speakerGroup = it.value.firstOrNull()
                // Writes into the first group object of each language instead of building a new
                // one, and keeps the first speaker seen for each id.
                speakerGroup?.speakers = it.value.flatMap {
                    it.speakers
                }.groupBy {
                    it.id
                }.mapNotNull {
                    it.value.firstOrNull()
                }
                speakerGroup
            }.filterNotNull()

            return groupedSpeakers
        }

    val sectionsForSpeaker: List<Section>
        get() {
            // With no current speaker nothing is filtered. Otherwise a section stays when any of
            // its groups holds a speaker with the current speaker's id.
            val currentSpeaker = speaker ?: return sections
            // Sections without speaker groups are kept
            return sections.filter { section ->
                section.speakerGroups?.any { speakerGroup ->
                    speakerGroup.speakers.any { speaker ->
                        speaker.id == currentSpeaker.id
                    }
                } ?: true
            }
        }

    /**
     * True for an album with zero sections as well as one.
     */
    val isSingleSection: Boolean
        get() = sections.size <= 1

    override fun getShareUrl(): String {
        val uriBuilder = Uri.Builder()
        // HTTP is used only when MarketChannel.checkSecondary() is true; otherwise the link uses
        // HTTPS.
        val scheme = if (MarketChannel.checkSecondary()) {
            SchemeType.HTTP
        } else {
            SchemeType.HTTPS
        }

        uriBuilder.scheme(scheme.schemeName)
            .authority(TideServices.Companion.instance.getWebHost())
            .appendPath(TideApplication.appContext.getString(R.string.value_language_key_web))
            .appendPath("share")
            .appendPath("meditation")
            .appendPath(id)
            .appendQueryParameter("speaker_id", speaker?.id)
        return uriBuilder.build().toString()
    }

    override fun getTitle(target: ShareTarget): String {
        return when (target) {
            // The QQ and WeChat titles format only the name; the Weibo and Twitter formats also
            // embed the share URL, and any other target gets the plain name.
            ShareTarget.QQ, ShareTarget.WECHAT_FRIENDS, ShareTarget.WECHAT_MOMENTS -> {
                ApplicationHolder.getApplication().getString(R.string.meditation_share_wechat_title, name.text())
            }
            ShareTarget.WEIBO -> {
                ApplicationHolder.getApplication().getString(R.string.meditation_share_webo_title, name.text(), getShareUrl())
            }
            ShareTarget.TWITTER -> {
                ApplicationHolder.getApplication().getString(R.string.meditation_twitter_title, name.text(), getShareUrl())
            }
            else -> {
                name.text().toString()
            }
        }
    }

    override fun getDesc(target: ShareTarget): String = description.text().toString()

    override fun getImg(target: ShareTarget): Bitmap {
        val requestBuilder = Glide.with(ApplicationHolder.getApplication()).asBitmap().load(image).centerCrop()
        val downSize = if (target == ShareTarget.WEIBO)  {
            1080
        } else {
            256
        }
        // Glide's submit().get() blocks the calling thread until the image loads, so this must run
        // off the main thread. Weibo gets a 1080 by 1080 centre crop; every other target gets 256
        // by 256.
        return requestBuilder.submit(downSize, downSize).get()
    }

    override fun getLocalizedTitle(context: Context): String {
        // Returns empty text when there are no sections or the first section has no resources.
        // With more than one section it returns the plural section count, so three sections give
        // the plural string formatted with 3.
        if (sections.isNullOrEmpty()) return ""
        if (sections.first().resources.isNullOrEmpty()) return ""
        return if (frameCount > 1) {
            context.resources.getQuantityString(R.plurals.label_meditation_album_num_sections, frameCount, frameCount)
        } else {
            // Reached only with exactly one section, because the empty case has already returned.
            // If Resource.toRange turns that section's filtered durations into 5 and 10, the text
            // is "5-10" plus the minutes label. Equal ends such as 7 and 7 give just "7".
            val learningDurations = mutableListOf<Long>()
            sections.forEach { section ->
                val resourcesRes = section.filterResources(context)
                learningDurations.addAll( resourcesRes.map { resource ->
                    resource.duration
                })
            }
            val durations = Resource.toRange(learningDurations)
            val desc = if (durations.first == durations.second) {
                durations.first.toString()
            } else {
                "${durations.first}-${durations.second}"
            }
            "$desc ${context.getString(R.string.label_unit_minutes)}";
        }
    }

    override val frameCount: Int
        get() = sections.size

    /**
     * True only when some section needs a subscription and User.memberAvailable is true.
     */
    val isAccessible: Boolean
        get() = licenseType == "subscribe" && User.memberAvailable

    /** An album every user may play: none of its sections needs a subscription. */
    val isPaid: Boolean
        get() = licenseType == "free"

    val isTrialActive: Boolean
        get() {
            // Non-members only; the dates come from the trial_*_local_time JSON fields and are
            // checked by DateHelper.isNowBetween.
            return !User.memberAvailable && DateHelper.isNowBetween(trialStarted, trialEnded)
        }

    override val validUntil: Date
        get() = freshUntil

    val subtitle: String
        get() {
            val context = TideApplication.appContext
            // Example: "3 sections" becomes "3 sections · " followed by the series label. An empty
            // title gives two spaces and then the label.
            var subtitle = getLocalizedTitle(context)

            val separator = if (subtitle.isNotEmpty()) {
                " · "
            } else {
                "  "
            }

            val suffix = if (frameCount > 1) {
                context.getString(R.string.label_series)
            } else {
                context.getString(R.string.label_singles)
            }

            subtitle += separator + suffix
            return subtitle
        }

    override val sceneMasks: IntArray?
        get() = this.maskColors

    override val licenseType: String
        get() {
            // A single "subscribe" section makes the whole album "subscribe"; an album with no
            // sections counts as "free".
            sections.forEach {
                if (it.access == "subscribe") {
                    return "subscribe"
                }
            }
            return "free"
        }

    suspend fun getValidPlaySection(): Section? {
        // Returns null for no sections. A single section is returned only if it is available for
        // this album; progress is never fetched for it.
        if (sections.isNullOrEmpty()) {
            return null
        } else if (sections.size == 1) {
            val section = sections[0]
            return if (section.isAvailableFor(this)) section else null
        }

        val user = TideUserManager.instance
        // The return inside this branch leaves the whole function, so guests get the first
        // available section without any network call.
        val api = if (!user.isLoggedIn) {
            return sections.firstOrNull { section ->
                section.isAvailableFor(this)
            }
        } else {
            TideServices.Companion.instance.createApi(RecordSyncApi::class.java)
        }

        // Any exception from the request gives null progress, and that null is passed to
        // computeAlbumStatus unchanged.
        val progress = try {
            withIoContext {
                api.getMeditationAlbumProgress(id).execute().body()
            }
        } catch (e: Exception) {
            null
        }

        // Picks the first section that is both available and NORMAL by progress status; it returns
        // null if none is.
        return sections.firstOrNull { section ->
            section.isAvailableFor(this) &&
                    AlbumBindingAdapter.computeAlbumStatus(section, this, progress) == AlbumStatus.NORMAL
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is fixed: createFromParcel reads the values back in the same sequence, so a
     * field added, removed or moved here must be changed there too.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.id)
        parcel.writeParcelable(this.name, flags)
        parcel.writeString(this.image)
        parcel.writeParcelable(this.description, flags)
        parcel.writeStringList(this.regions)
        parcel.writeStringList(this.tags)
        parcel.writeParcelable(this.durationDescription, flags)
        parcel.writeInt(this.primaryColor)
        parcel.writeIntArray(this.maskColors)
        // style and each section write their fields inline, not as nested parcelables, so the
        // reader must call their CREATORs directly in the same position.
        this.style.writeToParcel(parcel, 0)
        parcel.writeSerializable(this.freshUntil)
        // The section count is written first so the reader knows how many sections follow.
        parcel.writeInt(this.sections.size)
        sections.forEach {
            it.writeToParcel(parcel, 0)
        }
        parcel.writeInt(if (this.requireContinuous) 1 else 0)
        parcel.writeSerializable(this.updatedAt)
        parcel.writeSerializable(this.createdAt)
    }

    class AlbumCreator : Parcelable.Creator<Album> {
        override fun createFromParcel(parcel: Parcel): Album {
            // Each !! throws if a required value reads back as null; maskColors is the only
            // constructor value allowed to stay null.
            return Album(
                parcel.readString()!!,
                parcel.readParcelable(Album::class.java.classLoader)!!,
                parcel.readString()!!,
                parcel.readParcelable(Album::class.java.classLoader)!!,
                parcel.createStringArrayList()!!,
                parcel.createStringArrayList()!!,
                parcel.readParcelable(Album::class.java.classLoader)!!,
                parcel.readInt(),
                parcel.createIntArray(),
                SceneItem.SceneStyle.CREATOR.createFromParcel(parcel)!!,
                parcel.readSerializable() as Date,
                mutableListOf<Section>().apply {
                    val size = parcel.readInt()
                    repeat(size) {
                        add(Section.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readInt() != 0,
                parcel.readSerializable() as Date,
                parcel.readSerializable() as Date
            )
        }

        override fun newArray(size: Int): Array<Album?> {
            return arrayOfNulls(size)
        }


    }

    /**
     * Items match by id. Contents compare trial state, license, accessibility, the localized
     * title, the name text and the image, so a change to any of these redraws the row.
     */
    object AlbumDiffCallback : DiffUtil.ItemCallback<Album>() {
        override fun areItemsTheSame(oldItem: Album, newItem: Album): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Album, newItem: Album): Boolean {
            return oldItem.id == newItem.id && oldItem.isTrialActive == newItem.isTrialActive &&
                    oldItem.licenseType == newItem.licenseType &&
                    oldItem.isAccessible == newItem.isAccessible && oldItem.isTrialActive == newItem.isTrialActive &&
                    oldItem.getLocalizedTitle(TideApplication.appContext) == newItem.getLocalizedTitle(TideApplication.appContext)
                    && oldItem.name.text().toString() == newItem.name.text().toString() && oldItem.image == newItem.image
        }
    }
    @JvmOverloads
    fun open(context: Context, action: String, resourceGroup: String = "") {

        if (style.isShowDetailPage) {
            AlbumDetailActivity.start(context, this.id, action, this, Bundle().apply {
                putString("group_name", resourceGroup)
            })
        } else if (TideUserManager.get(context).isLoggedIn) {
            MeditationActivity.launcher.launchWithConfirmation(context, this, null, null, action)
        } else {
            LoginActivity.companion.start(context, null)
        }
    }
}
