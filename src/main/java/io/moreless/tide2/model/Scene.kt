/*
 * Models a scene parsed from JSON through Moshi field names and passed between Android components
 * as a Parcelable. Its derived properties work out access: a single scene reads its access list,
 * purchase flag and trial dates, while a mix scene, one with non-empty trackInfos, combines the
 * same properties of the scenes inside its tracks. getStateForManager, getExploreLabelType and
 * onPlayClick turn that access state into integer codes or UI actions, such as toggling the
 * player, storing the scene id, showing a dialog or opening the detail screen. Identity comes from
 * a hash of id, cover and track colors, which equals compares. The companion holds shared preset
 * scenes and constants.
 */
package io.moreless.tide2.model

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import androidx.recyclerview.widget.DiffUtil
import io.moreless.tide2.R
import ad.banner.UsingStats
import app.report.share.ShareInfo
import io.moreless.tide2.activity.SceneDetailActivity
import io.moreless.tide2.activity.SubscribeActivity
import io.moreless.tide2.announcement.dialog.AlertDialogFragment
import io.moreless.tide2.annotation.RgbaColor
import io.moreless.tide2.annotation.StrSecDate
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.download.UriUtils
import io.moreless.tide2.model.LocalizedString.Placeholder
import io.moreless.tide2.model.LocalizedString.PlaceholderChars
import io.moreless.tide2.model.LocalizedString.Resource
import io.moreless.tide2.model.LocalizedString.Static
import io.moreless.tide2.model.payment.ProductInfo
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.util.DateHelper
import io.moreless.tide3.scene.ScenePlayer
import java.util.Date
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import com.squareup.moshi.Json
import prefs.delegate.write

@Parcelize
data class Scene(
        @Json(name = "id")
        var id: String = "",
        @Json(name = "name")
        var name: LocalizedString = Static(""),
        @Json(name = "types")
        var types: List<String>? = null,
        @Json(name = "tags")
        var tags: List<String>? = null,
        @Json(name = "access")
        var access: List<String>? = null,
        @Json(name = "features")
        var features: List<Feature>? = null,
        @field:Json(name = "cover_url")
        var coverUrl: String? = null,
        @field:Json(name = "thumb_url")
        var thumbUrl: String? = null,
        @field:Json(name = "icon_url")
        var iconUrl: String? = null,
        @field:Json(name = "demo_sound_url")
        var demoSoundUrl: String? = null,
        @Json(name = "description")
        var description: LocalizedString? = null,
        @field:Json(name = "description_author")
        var descriptionAuthor: LocalizedString? = null,
        @field:Json(name = "sub_title")
        var subTitle: LocalizedString? = null,
        @field:RgbaColor
        @field:Json(name = "scene_masks")
        var sceneMasks: IntArray? = null,

        @field:RgbaColor
        @field:Json(name = "primary_color")
        var primaryColor: Int = 0,

        @field:RgbaColor
        @field:Json(name = "secondary_color")
        var secondaryColor: Int = 0,

        @field:Json(name = "updated_at")
        var updatedAt: Long = -1L,
        @Json(name = "playlist")
        var playlist: List<Playlist>? = null,

        @field:Json(name = "tags_v2")
        var tagsV2List: List<TagsV2>? = null,
        @field:Json(name = "fresh_until")
        var freshUntil: Long = -1L,

        @Json(name = "preset")
        var preset: Boolean = false,
        @Transient
        var position: Int = -1,
        @Transient
        var deleted: Boolean = false,
        @Transient
        var purchased: Boolean = false,
        var newUpdatedAt: Long = -1,
        @Transient var downloaded: Boolean = false,
        @Transient var corrupted: Boolean = false,
        @Transient var haveDemo: Boolean = true,
        @Transient var isAddMore: Boolean = false,

        @Transient var isShow: Boolean = true,
        var isFileValid: Boolean = false,

        @field:Json(name = "alipay_product") var alipayProduct: Product? = null,
        @field:Json(name = "google_play_product") var googlePlayProduct: Product? = null,
        @field:Json(name = "huawei_product") var huaweiProduct: Product? = null,
        @field:Json(name = "wechat_pay_product") var wechatPayProduct: Product? = null,
        @field:Json(name = "oppo_pay_product") var oppoProduct: Product? = null,

        @field:Json(name = "share_qr_code_url") var shareQrCodeUrl: String? = null,

        @field:StrSecDate
        @field:Json(name = "trial_started_local_time") var trialStartedLocalTime: Date? = null,
        @field:StrSecDate
        @field:Json(name = "trial_ended_local_time") var trialEndedLocalTime: Date? = null,
        @field:Json(name = "stats") val usingStats: UsingStats? = null,

        @field:Json(name = "track_infos") var trackInfos: List<TrackInfo>? = null,
        @field:Json(name = "local_id") var localId: String? = null,
        @Json(name = "creator") var creator: LocalizedString? = null,
        @field:Json(name = "creator_avatar") var creatorAvatar: String? = null,
        @field:Json(name = "created_at") var createdAt: Long = -1L,
        @field:Json(name = "cover_data") var coverData: CoverData? = null,

        @Transient var mainColor: Int = 0

) : Parcelable {

    // Not a constructor property, so copy and the generated data-class members ignore it, and a
    // scene read back from a parcel starts at 99 again.
    @Transient
    @IgnoredOnParcel
    var quality: Int = 99

    // Checks run in order, so a trial outranks the new label, which outranks plus, which outranks
    // free. For example, a free scene whose freshUntil is still ahead gets LABEL_TYPE_NEW.
    fun getExploreLabelType(user: User? = TideUserManager.instance.user): Int {
        return when {
            inTrial -> {
                LABEL_TYPE_TRIAL
            }
            // freshUntil holds epoch seconds, hence the division; the default -1 never counts as
            // new.
            freshUntil > System.currentTimeMillis() / 1000 -> {
                LABEL_TYPE_NEW
            }
            memberAccess -> {
                LABEL_TYPE_PLUS
            }
            isFree -> {
                LABEL_TYPE_FREE
            }
            else -> {
                LABEL_TYPE_EMPTY
            }
        }
    }

    // True only when the scene is member-gated and the user currently holds membership or a scene
    // pass, so a free scene never reports true here.
    val availableForMember: Boolean
        get() {
            return memberAccess && User.memberOrScenePassAvailable

        }

    val inTrial: Boolean
        get() {
            if (isMixScene) {
                // A mix is in trial only when at least one track is in trial and every other track
                // is free. Tracks [trial, free] give true, [free, free] give false, and [trial,
                // subscribe without trial] give false.
                if (!availableForMember && mixSceneList.any { it.inTrial } && mixSceneList.all { it.inTrial || it.isFree }) {
                    return true
                }
                return false

            } else {
                // A single scene is in trial only while it is neither purchased nor covered by
                // membership and the current time falls between the trial start and end dates.
                return if (purchased || availableForMember || !DateHelper.isNowBetween(trialStartedLocalTime, trialEndedLocalTime)) {
                    false
                } else {
                    true
                }
            }
        }

    val memberAccess: Boolean
        get() {
            if (isMixScene) {
                // Purchase-gated tracks also make the whole mix member-gated, because needPurchase
                // is never true for a mix.
                return mixSceneList.any { it.memberAccess || it.needPurchase }

            } else {
                // "subscribe" may appear at any position in access; a null list gives false.
                return access?.contains("subscribe") ?: false
            }
        }

    val melneLioHash: Int
        get() {
            // Without tracks or cover data the template yields the text "nullnullnull". Reordering
            // tracks or changing a track color changes the value, and with it hashCode.
            return "${trackInfos?.map { it.scene.primaryColor }?.joinToString("_")}${coverData?.coverID}${coverData?.coverType}".hashCode()
        }

    val mixSceneList: List<Scene>
        get() {
            // Empty when trackInfos is null; the aggregating getters test isMixScene first, so
            // they never run any/all over this empty list.
            return trackInfos?.map { it.scene } ?: listOf()
        }

    val needPurchase: Boolean
        get() {
            // A mix never reports purchase-only access; its purchase-gated tracks count through
            // memberAccess instead.
            if (isMixScene) {
                return false

            } else {
                return access?.contains("purchase") ?: false
            }
        }

    val outdated: Boolean
        get() {
            return if (isMixScene) {
                Log.d(TAG, "${name.text()} get oudated() called  ${mixSceneList.map { it.outdated }}")

                (newUpdatedAt > updatedAt) || mixSceneList.any { it.outdated }
            } else {
                newUpdatedAt > updatedAt
            }
        }

    // Same test as isPlaceHolder.
    fun getPlaceholder(): Boolean {
        return id == placeholderId
    }

    val safePrimaryColor: Int
        get() {
            // Falls back to black when the color is transparent or pure white, as colorValid
            // decides.
            return if (colorValid(primaryColor)) primaryColor else Color.BLACK
        }

    fun getShowMixAnimator(): Boolean {
        return if (isMixScene) {
            // Only mix scenes with a "gradient" cover type show the mix animator.
            coverData?.coverType == "gradient"

        } else {
            false
        }
    }

    fun getStateForManager(): Int {
        // For a playable scene the order decides: an outdated scene reports 1 even when it is also
        // in trial. For a locked scene an expired trial (5) outranks expired membership (4), and 0
        // covers every other case.
        return if (isValidForPlay)
            when {
                outdated -> 1
                availableForMember -> 2
                inTrial -> 3
                else -> 0
            } else {
            when {
                trialExpired -> 5
                memberAccess && User.memberOrScenePassExpired -> 4
                else -> 0
            }
        }
    }

    val trialExpired: Boolean
        get() {
            if (isMixScene) {
                return !availableForMember && mixSceneList.any { it.trialExpired }
            } else {
                if (availableForMember) {
                    return false
                }
                // A missing trial end, or one at or before the epoch, means the scene never had a
                // trial, so it cannot have expired.
                return if (trialEndedLocalTime == null || trialEndedLocalTime!!.time <= 0) {
                    false

                } else {
                    (if (memberAccess) {
                        val user = TideUserManager.instance.user
                        val vipAndScenePassExpiredAt = user?.vipAndScenePassExpiredAt
                        if (user == null || vipAndScenePassExpiredAt == null) {
                            true

                        } else {
                            vipAndScenePassExpiredAt.before(trialEndedLocalTime)
                        }

                    } else {
                        true
                    }) && trialEndedLocalTime!!.before(Date())
                }
            }
        }

    fun getUrlShareHelper(): ShareInfo {
        // Mix scenes made locally, marked by a local id, get their own share helper.
        return if (isMixScene && isCreatedByMe) {
            MyMixSceneUrlShareHelper(this)
        } else {
            SceneUrlShareHelper(this)
        }
    }

    fun getValidTrialEndedLocalTime(): Date? {
        return if (isMixScene) {
            Log.d(TAG, "trial end () ${mixSceneList.map { it.trialEndedLocalTime }}")
            // Takes the earliest end date among tracks that have one, or null when no track has a
            // trial.
            mixSceneList.map { it.trialEndedLocalTime }.filterNotNull().minOrNull()

        } else {
            trialEndedLocalTime
        }
    }

    val isCreatedByMe: Boolean
        get() {
            // An empty local id counts as not created locally.
            return !localId.isNullOrEmpty()
        }

    val isFree: Boolean
        get() {
            return if (isMixScene) {
                mixSceneList.all { it.isFree }
            } else {
                // A null access list counts as free, but an empty list does not: null gives true,
                // while [] gives false.
                access?.contains("free") ?: true
            }
        }

    fun isMemberOnly(): Boolean {
        return if (isMixScene) {
            memberAccess

        } else {
            // Only the first access entry is checked. ["free", "subscribe"] is not member-only
            // here, yet memberAccess is true for it.
            access?.firstOrNull() == "subscribe"
        }
    }

    val isMixScene: Boolean
        get() {
            // Every aggregating getter switches on this test, so adding even one track turns the
            // scene into a mix.
            return !trackInfos.isNullOrEmpty()
        }

    val isPlaceHolder: Boolean
        get() {
            return id == placeholderId
        }

    val isPurchaseOnly: Boolean
        get() {
            return if (isMixScene) {
                false

            } else {
                // As with isMemberOnly, only the first access entry decides.
                access?.firstOrNull() == "purchase"
            }
        }

    val isValidForPlay: Boolean
        get() {
            return if (isMixScene) {
                // A mix is playable when the user holds membership or a pass, or when no track is
                // unplayable on its own terms.
                User.memberOrScenePassAvailable || trackInfos?.any { !it.scene.isValidForPlay } != true
            } else {
                // A single scene plays if any one of free, purchased, member-covered or in-trial
                // holds.
                isFree || purchased || availableForMember || inTrial
            }
        }

    override fun equals(other: Any?): Boolean {
        if (other !is Scene) {
            return false
        }
        // Equality depends only on the custom hash. Two scenes with the same id, cover string and
        // track colors are equal even when names, access or flags differ.
        return hashCode() == other.hashCode()
    }

    override fun hashCode(): Int {
        // The hash combines id, a cover string and melneLioHash. An empty id or a preset id
        // replaces coverUrl with a packaged resource URI, so a preset scene keeps a stable
        // identity whatever cover URL the server sends. Mutable fields feed this value, so
        // changing id, coverUrl, trackInfos or coverData on a scene that is already stored in a
        // hashed collection will lose it there.
        return "$id${when {
            id == "" -> {
                UriUtils.packageResourceUri("com.belriTra", R.drawable.pic_scene_empty).toString()

            }
            id == "preset_wakeup_random" -> {

                UriUtils.packageResourceUri("com.belriTra", R.mipmap.preset_wakeup_random).toString()

            }
            presetIDMap.containsKey(id) && preset -> {
                when (presetIDMap[id]) {
                    "preset_focus_ocean" -> {
                        UriUtils.packageResourceUri("com.belriTra", R.mipmap.sound_sence_ocean).toString()

                    }

                    "preset_focus_rain" -> {
                        UriUtils.packageResourceUri("com.belriTra", R.mipmap.sound_sence_rain).toString()

                    }

                    "preset_focus_muse" -> {
                        UriUtils.packageResourceUri("com.belriTra", R.mipmap.sound_sence_muse).toString()

                    }

                    "preset_sleep_storm" -> {
                        UriUtils.packageResourceUri("com.belriTra", R.mipmap.sound_sence_storm).toString()

                    }

                    "preset_campfire" -> {
                        UriUtils.packageResourceUri("com.belriTra", R.mipmap.sound_scene_campfire).toString()

                    }

                    "preset_mixscene" -> {
                        UriUtils.packageResourceUri("com.belriTra", R.mipmap.sound_preset_mixscene).toString()

                    }

                    else -> {
                        coverUrl

                    }
                }

            }
            else -> {
                when (coverUrl) {
                    "preset_wakeup_forest" -> {
                        UriUtils.packageResourceUri("com.belriTra", R.mipmap.preset_wakeup_forest).toString()

                    }

                    "preset_wakeup_ocean" -> {
                        UriUtils.packageResourceUri("com.belriTra", R.mipmap.preset_wakeup_ocean).toString()

                    }

                    "preset_wakeup_provence" -> {
                        UriUtils.packageResourceUri("com.belriTra", R.mipmap.preset_wakeup_provence).toString()

                    }

                    else -> {
                        coverUrl
                    }
                }
            }
        }}$melneLioHash".hashCode()

    }

    fun needUpdateCover(s: Scene): Boolean {
        // Cover data that compares unequal triggers an update before any track color is checked.
        if (s.coverData != coverData) {
            return true
        }
        val otherColors = s.trackInfos?.joinToString("_") { it.scene.primaryColor.toString() }
        val thisColors = trackInfos?.joinToString("_") { it.scene.primaryColor.toString() }
        Log.d(TAG, "needUpdateCover() called with: $thisColors  - $otherColors")
        // Track colors are compared as "_"-joined strings, so two scenes without tracks give null
        // on both sides and need no update for colors.
        return otherColors != thisColors
    }

    fun onPlayClick(context: Context) {
        if (isValidForPlay) {
            val player = ScenePlayer.instance
            // Tapping the scene that the player already holds toggles playback; any other playable
            // scene only has its id stored in the scene preferences.
            if (player.sceneId == id) {
                player.clickToggle2()
            } else {
                SharedPreferencesHolder.instance.write(AppPreferences.ScenePrefs.INSTANCE.sceneId, id)
            }

        } else {
            // Purchase-only scenes never show the trial-expired dialog. They skip to the
            // membership check or fall through to the detail screen.
            val showTrialExpired = trialExpired && !isPurchaseOnly
            if (showTrialExpired) {
                showTrialExpiredDialog(context)
            } else if (memberAccess && User.memberOrScenePassExpired) {
                showPlusExpiredDialog(context)
            } else if (showTrialExpired) {
                showTrialExpiredDialog(context)
            } else {
                // Locked scenes with no expired trial or membership open the detail screen.
                SceneDetailActivity.launcher.launchScene(context, this)
            }
        }

    }

    fun updatePurchased(purchasedSceneIds: List<String>) {
        // Ids missing from the list reset the flag to false, so an empty list clears purchase
        // state on the scene and on all of its tracks.
        purchased = purchasedSceneIds.contains(id)
        trackInfos?.forEach {
            it.scene.purchased = purchasedSceneIds.contains(it.scene.id)
        }
    }

    private fun showPlusExpiredDialog(context: Context) {
        with(AlertDialogFragment.AlertDialogBuilder(context)) {
            // With no signed-in user the plus wording is used; pass wording appears only when the
            // scene pass expired later than plus.
            val pass = TideUserManager.instance.user?.let { it.isScenePassExipredLaterThenPlus() }?:false
            setTitle( if (pass) R.string.scene_sound_pass_expired_alert_title
            else R.string.altert_title_tide_plus_expire_scene)
            setMessage(if (pass) R.string.scene_sound_pass_expired_alert_subtitle
            else R.string.alert_content_tide_plus_expire_scene)
            setPositive(R.string.action_membership_renew) {
                SubscribeActivity.launcher.launch(context,true)
            }
            setNegative(R.string.action_ignore) {}
            // The tag string names this dialog when it is shown.
            show(context, "scene.plus_expired")
        }
    }

    private fun showTrialExpiredDialog(context: Context) {
        with(AlertDialogFragment.AlertDialogBuilder(context)) {
            setTitle(R.string.scene_trial_expired_alert_title)
            setMessage(R.string.scene_trial_expired_alert_subtitle)
            // Unlike the plus dialog, this opens the subscribe screen without the extra flag.
            setPositive(R.string.scene_trial_expired_alert_button) {
                SubscribeActivity.launcher.launch(context)
            }
            setNegative(R.string.action_ignore) {}
            show(context, "scene.trial_expired")
        }
    }

    // Kept out of the parcel, so it is null on any scene read back from one.
    @Transient
    @IgnoredOnParcel
    var coverUri: Uri? = null

    // Also dropped from the parcel, so it is null after unparcelling.
    @Transient
    @IgnoredOnParcel
    var productInfo: ProductInfo? = null

    @Parcelize
    data class Product(
            @Json(name = "id") val id: String?,
            @Json(name = "price") val price: Double
    ) : Parcelable


    @Parcelize
    data class Feature(
            @field:Json(name = "icon_url") val iconUrl: String?,
            @Json(name = "text") val text: LocalizedString?
    ) : Parcelable

    @Parcelize
    data class TagsV2(
            @Json(name = "key") val key: String?,
            @field:Json(name = "sort_key") val sortKey: Int = 0,
            @Json(name = "name") var name: LocalizedString?
    ) : Parcelable {
        /**
         * Tags match by key alone, so two tags with the same key but different names or sort keys
         * are equal.
         */
        override fun equals(other: Any?): Boolean {
            return this.key == (other as? TagsV2)?.key
        }

        companion object {
            /** Reads a tag written bare with writeToParcel. */
            @JvmStatic
            fun createFromParcel(parcel: Parcel): TagsV2 = parcelCreator(TagsV2::class.java).createFromParcel(parcel)
        }
    }

    companion object {
        private val TAG = "Scene"

        /**
         * The Parcelize-generated CREATOR of a class, which Kotlin sources cannot name.
         */
        @Suppress("UNCHECKED_CAST")
        internal fun <T> parcelCreator(cls: Class<T>): Parcelable.Creator<T> =
            cls.getField("CREATOR").get(null) as Parcelable.Creator<T>

        /** Reads a scene written bare with writeToParcel. */
        @JvmStatic
        fun createFromParcel(parcel: Parcel): Scene = parcelCreator(Scene::class.java).createFromParcel(parcel)
        /**
         * Type values go in a scene's types list; tag values share some strings with them but
         * belong to a separate vocabulary.
         */
        const val TYPE_SOUND = "sound"
        const val TYPE_SLEEP = "sleep"
        const val TYPE_WAKE = "wakeup"
        const val TYPE_ALARM = "alarm"
        const val TYPE_FOCUS = "focus"
        const val TYPE_BREATH = "breath"
        const val TYPE_ADD_MORE = "addMore"
        const val TAG_FOCUS = "focus"
        const val TAG_SLEEP = "sleep"
        const val TAG_MEDITATION = "meditation"

        /**
         * Empty id, so hashCode uses the empty-scene resource. These companion scenes are shared
         * mutable singletons, so changing a flag on one is seen by every user of it.
         */
        val SHUFFLE_ALARM: Scene = Scene(
                name = Resource(R.string.label_scene_shuffle),
                types = listOf(TYPE_ALARM),
                description = Resource(R.string.label_alarm_scene_shuffle_description),
                preset = true).apply {
            downloaded = true
            haveDemo = false
        }

        /**
         * Its id matches the special case in hashCode, and the cover is the same packaged
         * resource.
         */
        val SHUFFLE_WAKE: Scene = Scene(
                id = "preset_wakeup_random",
                name = Resource(R.string.label_scene_shuffle),
                types = listOf(TYPE_WAKE),
                coverUrl = UriUtils.packageResourceUri("com.belriTra", R.mipmap.preset_wakeup_random).toString(),
                description = Resource(R.string.label_wake_scene_shuffle_description),
                preset = true).apply {
            downloaded = true
            haveDemo = false
        }

        /**
         * EMPTY_BREATH, SHUFFLE_ALARM and ADD_MORE all have an empty id and no tracks or cover
         * data, so they hash alike and equals treats them as equal.
         */
        val EMPTY_BREATH: Scene = Scene(
                name = Resource(R.string.label_item_none),
                types = listOf(TYPE_BREATH),
                preset = true).apply {
            downloaded = true
            haveDemo = false
        }

        val ADD_MORE: Scene = Scene(
                name = Resource(R.string.label_sence_add_more),
                preset = false).apply {
            downloaded = true
            isAddMore = true
            haveDemo = false
        }

        /**
         * Returns null for any other type, for example TYPE_SLEEP or TYPE_FOCUS.
         */
        fun empty(type: String): Scene? = when (type) {
            TYPE_ALARM -> SHUFFLE_ALARM
            TYPE_WAKE -> SHUFFLE_WAKE
            TYPE_BREATH -> EMPTY_BREATH
            TYPE_ADD_MORE -> ADD_MORE
            else -> null
        }

        /**
         * Values returned by getExploreLabelType.
         */
        const val LABEL_TYPE_EMPTY: Int = 0
        const val LABEL_TYPE_PLUS: Int = 1
        const val LABEL_TYPE_NEW: Int = 2
        const val LABEL_TYPE_TRIAL: Int = 3
        const val LABEL_TYPE_FREE: Int = 4

        fun colorValid(color: Int): Boolean {
            val alpha = Color.alpha(color)
            // The color needs some alpha and RGB other than pure white. 0xFFFFFFFF fails,
            // 0x80000000 passes, and 0 fails on alpha.
            return alpha > 0 && (color and 0x00FFFFFF) != 0x00FFFFFF
        }

        /**
         * A distinct id keeps it apart from EMPTY_BREATH, which has the same type.
         */
        val SILENT: Scene = Scene(
                id = "[silent]",
                name = Resource(R.string.label_sleep_alarm_silent),
                types = listOf(TYPE_BREATH),
                preset = true).apply {
            downloaded = true
            haveDemo = false
        }

        const val placeholderId = "[placeholder]"

        /**
         * Placeholder text kinds stand in for the name and subtitle; getPlaceholder and
         * isPlaceHolder detect this scene by its id.
         */
        val PLACEHOLDER: Scene = Scene(
                id = placeholderId,
                name = PlaceholderChars(5, R.color.grayscale_w6),
                subTitle = Placeholder(1f, R.color.grayscale_w6),
                preset = true).apply {
            downloaded = true
            haveDemo = false
        }

        fun downloadCompleted(s: Scene) {
            // Only isFileValid changes; downloaded is left as it was.
            s.isFileValid = true
        }

        /**
         * hashCode uses this table only for scenes whose preset flag is set; it turns a server id
         * into a packaged cover resource.
         */
        val presetIDMap = mapOf(
                "5e54abfcc496e0000669d2c9" to "preset_focus_ocean",
                "5a787347fbcf3900067aac0b" to "preset_focus_muse",
                "5e54ab1fc496e0000669d2c6" to "preset_sleep_storm",
                "5e54a9c8c496e0000669d2c3" to "preset_focus_rain",
                "5a560d113ea0bf00086a36a8" to "preset_campfire",
                "5fbdfa18fd5de000069bc0db" to "preset_mixscene"
        )
        /**
         * Holds the same ids as presetIDMap's keys, in a different order.
         */
        val presetIDList = listOf(
                "5e54abfcc496e0000669d2c9",
                "5e54a9c8c496e0000669d2c3",
                "5a787347fbcf3900067aac0b",
                "5e54ab1fc496e0000669d2c6",
                "5a560d113ea0bf00086a36a8",
                "5fbdfa18fd5de000069bc0db")


        /**
         * Two fallback masks with alpha 143: a light grey and a near black.
         */
        val defaultSceneMasks = intArrayOf(Color.argb(143, 170, 170, 170), Color.argb(143, 8, 8, 8))
    }

    object SceneDiffCallback : DiffUtil.ItemCallback<Scene>() {
        private val TAG = "SceneDiffCallback"
        override fun areItemsTheSame(oldItem: Scene, newItem: Scene): Boolean {
            // Rows match by id alone, unlike Scene.equals, which also depends on cover and track
            // colors.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Scene, newItem: Scene): Boolean {
            val idSame = oldItem.id == newItem.id
            val primaryColorSame = oldItem.primaryColor == newItem.primaryColor
            val coverUrlSame = oldItem.coverUrl == newItem.coverUrl
            // Names are compared as resolved text, so different LocalizedString kinds with the
            // same text count as the same.
            val nameSame = oldItem.name.text().toString() == newItem.name.text().toString()
            val downloadSame = oldItem.downloaded == newItem.downloaded
            // The label depends on the current time and user state, so a scene whose freshUntil
            // passes gets rebound even if its data is unchanged.
            val labelTypeSame = oldItem.getExploreLabelType(TideUserManager.instance.user) == newItem.getExploreLabelType(TideUserManager.instance.user)


            // Changes to fields outside this list, such as description or access, do not mark the
            // content as changed unless they alter the label type.
            return idSame && primaryColorSame && coverUrlSame && nameSame && downloadSame && labelTypeSame
        }
    }
}
