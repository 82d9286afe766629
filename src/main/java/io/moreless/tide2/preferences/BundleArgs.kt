/*
 * Typed extension properties on Android Bundle give each argument passed between screens, dialogs
 * and fragments a fixed string key, so the code that writes a value and the code that reads it
 * agree on both key and type. Int, Boolean and Long entries use the plain typed getters, so an
 * unset key reads back as 0 or false. Strings and Parcelable models read back as null unless a
 * default value or a non-null assertion is applied. An album and a section travel as Moshi JSON
 * strings instead of Parcelables. Four pairs of properties share one key, so setting either member
 * of a pair changes what the other returns.
 */
package io.moreless.tide2.preferences

import android.net.Uri
import android.os.Bundle
import app.report.share.ShareInfo
import io.moreless.tide2.base.ChoiceDialogFragment
import io.moreless.tide2.content.Album
import io.moreless.tide2.content.Resource
import io.moreless.tide2.download.JsonConfig
import io.moreless.tide2.model.BreathRecord
import io.moreless.tide2.model.DailyPic
import io.moreless.tide2.model.FocusRecord
import io.moreless.tide2.model.FocusTag
import io.moreless.tide2.model.Reminder
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.SleepRecord
import io.moreless.tide2.model.TransitionConfig
import io.moreless.tide2.model.User
import io.moreless.tide2.model.guide.OptimizationGuide
import io.moreless.tide2.model.payment.ProductInfo
import io.moreless.tide2.model.requestBody.BindEmailReqBody
import io.moreless.tide2.model.requestBody.BindPhoneReqBody
import io.moreless.tide2.model.requestBody.CfmVerifyCodeReqBody
import io.moreless.tide2.model.requestBody.RegisterEmailReqBody
import io.moreless.tide2.model.requestBody.RegisterPhoneReqBody
import io.moreless.tide2.model.requestBody.ResetPswByEmailReqBody
import io.moreless.tide3.meditation.MeditationController

/**
 * The non-null assertion makes reading before "tide.url" is put throw NullPointerException, so any
 * bundle read this way must always carry the URL.
 */
inline val Bundle.url: String
    get() = getString("tide.url")!!

/**
 * Shares the "tide.dialogMessage" key with dialogMessageText further down; both names read and
 * write the same entry.
 */
inline var Bundle.message: String?
    set(value) = putString("tide.dialogMessage", value)
    get() = getString("tide.dialogMessage")
/**
 * Java callers see getDialogIconRes and setDialogIconRes instead of getIcon and setIcon; an icon
 * that was never set reads as 0.
 */
@get:JvmName("getDialogIconRes")
@set:JvmName("setDialogIconRes")
inline var Bundle.icon: Int
    set(value) = putInt("tide.dialogIconRes", value)
    get() = getInt("tide.dialogIconRes")

/**
 * The toast image and text are Int values read with getInt, so a bundle without them yields 0 for
 * each, and toastUpdate yields false.
 */
var Bundle.toastImage: Int
    get() = getInt("tide.toast.image")
    set(value) = putInt("tide.toast.image", value)
var Bundle.toastText: Int
    get() = getInt("tide.toast.text")
    set(value) = putInt("tide.toast.text", value)
var Bundle.toastUpdate: Boolean
    get() = getBoolean("tide.toast.update")
    set(value) = putBoolean("tide.toast.update", value)

inline var Bundle.darkMode: Boolean
    get() = getBoolean("tide.darkmode")
    set(value) = putBoolean("tide.darkmode", value)

var Bundle.cookies: String?
    get() = getString("tide.cookies")
    set(value) = putString("tide.cookies", value)

inline var Bundle.alertBanner: Int
    get() = getInt("tide.alert.banner")
    set(value) = putInt("tide.alert.banner", value)
inline var Bundle.nap: Boolean
    get() = getBoolean("tide.nap")
    set(value) = putBoolean("tide.nap", value)

/**
 * Stored as a JSON string through the shared Moshi instance rather than as a Parcelable. Only a
 * missing key gives null; a present string goes straight to fromJson with no try block, unlike
 * meditationSection below.
 */
inline var Bundle.meditationAlbum: Album?
    get() = getString("tide.meditation.album.json")?.let {
        JsonConfig.moshi.adapter(Album::class.java).fromJson(it)
    }
    set(value) {
        putString("tide.meditation.album.json", JsonConfig.moshi.adapter(Album::class.java).toJson(value))
    }

/**
 * Kept under its own key, separate from the album JSON, so setting meditationAlbum does not fill
 * in this id.
 */
inline var Bundle.meditationAlbum_id: String?
    get() = getString("tide.meditation.albumId")
    set(value) = putString("tide.meditation.albumId", value)
/**
 * Read-only here: no setter in this file writes "tide.meditation.albumName" or
 * "tide.meditation.sectionName", so they are filled by whatever code builds the bundle with those
 * keys.
 */
inline val Bundle.meditationAlbumName: String?
    get() = getString("tide.meditation.albumName")
inline val Bundle.meditationSectionName: String?
    get() = getString("tide.meditation.sectionName")

// The section JSON is stored under the class name; a missing or unparsable value yields null.
inline val Bundle.meditationSection: Resource?
    get() {
        val json = getString(Resource::class.java.name)
        val adapter = JsonConfig.moshi.adapter(Resource::class.java)
        return try {
            adapter.fromJson(json)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

/**
 * The two-argument getString returns "" when the key is absent or holds null, so a reader sees ""
 * rather than null despite the nullable type.
 */
inline var Bundle.analyzerGroupName: String?
    get() = getString("tide.analyzer.group.name", "")
    set(value) = putString("tide.analyzer.group.name", value)

/**
 * Java sees this getter as getTrackingExtras; the nested Bundle sits under the bare key
 * "analyzerMap", without the "tide." prefix.
 */
@get:JvmName("getTrackingExtras")
val Bundle.analyzerMap: Bundle?
    get() = getBundle("analyzerMap")

val Bundle.sceneId: String?
    get() = getString("tide.scene.id")

/**
 * Confirm and cancel among these four action keys are also reachable through
 * dialogActionConfirmText and dialogActionCancelText, which use the same keys.
 */
inline var Bundle.dialogAction: String?
    get() = getString("tide.dialogAction")
    set(value) = putString("tide.dialogAction", value)

inline var Bundle.dialogActionConfirm: String?
    get() = getString("tide.dialogActionConfirm")
    set(value) = putString("tide.dialogActionConfirm", value)

inline var Bundle.dialogActionCancel: String?
    get() = getString("tide.dialogActionCancel")
    set(value) = putString("tide.dialogActionCancel", value)

inline var Bundle.dialogActionNeutral: String?
    get() = getString("tide.dialogActionNeutral")
    set(value) = putString("tide.dialogActionNeutral", value)

inline var Bundle.cardAnalyzerKey: Int
    get() = getInt("tide.cardAnalyzerKey")
    set(value) = putInt("tide.cardAnalyzerKey", value)

inline var Bundle.uri: Uri?
    get() = getParcelable("tide.uri")
    set(value) = putParcelable("tide.uri", value)

/**
 * A missing key yields an empty array, not null. Each element is cast one by one into a new typed
 * array, because getParcelableArray hands back an Array<Parcelable>. An element of any other class
 * throws ClassCastException.
 */
inline var Bundle.choices: Array<ChoiceDialogFragment.ChoiceItem>
    get() = getParcelableArray("tide.choices")?.let { parcelables ->
        Array(parcelables.size) { parcelables[it] as ChoiceDialogFragment.ChoiceItem }
    } ?: emptyArray()
    set(value) = putParcelableArray("tide.choices", value)

inline var Bundle.user: User?
    get() = getParcelable("tide.user")
    set(value) = putParcelable("tide.user", value)

/**
 * These group keys carry no "tide." prefix, so they must match the exact strings used by the code
 * that fills the bundle. Each one returns "" when absent, through the two-argument getString.
 */
inline var Bundle.group_name: String
    get() = getString("groupName", "")
    set(value) = putString("groupName", value)

inline var Bundle.group_id: String
    get() = getString("groupId", "")
    set(value) = putString("groupId", value)

inline var Bundle.group_subtitle: String
    get() = getString("groupSubtitle", "")
    set(value) = putString("groupSubtitle", value)

inline var Bundle.group_type: String
    get() = getString("groupType", "")
    set(value) = putString("groupType", value)

/**
 * Although typed String?, the "" default means a read never returns null. The bare key "from" has
 * no prefix.
 */
inline var Bundle.from: String?
    get() = getString("from", "")
    set(value) = putString("from", value)

inline var Bundle.pageType: String
    get() = getString("tide.pageType", "")
    set(value) = putString("tide.pageType", value)

/**
 * Like url, reading before the email is set throws NullPointerException.
 */
inline var Bundle.email: String
    get() = getString("tide.register.email")!!
    set(value) = putString("tide.register.email", value)

/**
 * The as? cast turns a Parcelable of any other class stored under "UrlShareHelper" into null
 * instead of throwing.
 */
inline var Bundle.url_sharehelper: ShareInfo?
    get() = getParcelable("UrlShareHelper") as? ShareInfo
    set(value) = putParcelable("UrlShareHelper", value)

inline var Bundle.values: IntArray?
    get() = getIntArray("tide.valuesKey")
    set(value) = putIntArray("tide.valuesKey", value)

inline var Bundle.entries: Array<String>?
    get() = getStringArray("tide.entriesKey")
    set(value) = putStringArray("tide.entriesKey", value)

inline var Bundle.dialogTitle: String?
    get() = getString("tide.dialogTitle")
    set(value) = putString("tide.dialogTitle", value)

/**
 * Same "tide.dialogMessage" key as message, so text set through either name is read through the
 * other.
 */
inline var Bundle.dialogMessageText: String?
    get() = getString("tide.dialogMessage")
    set(value) = putString("tide.dialogMessage", value)

/**
 * Same key as dialogTitle. The next two properties likewise share keys with dialogActionCancel and
 * dialogActionConfirm.
 */
inline var Bundle.dialogTitleText: String?
    get() = getString("tide.dialogTitle")
    set(value) = putString("tide.dialogTitle", value)

inline var Bundle.dialogActionCancelText: String?
    get() = getString("tide.dialogActionCancel")
    set(value) = putString("tide.dialogActionCancel", value)

inline var Bundle.dialogActionConfirmText: String?
    get() = getString("tide.dialogActionConfirm")
    set(value) = putString("tide.dialogActionConfirm", value)

inline var Bundle.loginType: String?
    get() = getString("tide.account.loginType")
    set(value) = putString("tide.account.loginType", value)

/**
 * Each request-body getter asserts non-null, so a screen that reads one must only be opened with
 * that body already put. The keys mix the "tide.login." and "tide.account." prefixes and must be
 * used exactly as written.
 */
inline var Bundle.registerPhoneReqBody: RegisterPhoneReqBody
    get() = getParcelable<RegisterPhoneReqBody>("tide.login.registerPhoneReqBody")!!
    set(value) = putParcelable("tide.login.registerPhoneReqBody", value)

inline var Bundle.registerEmailReqBody: RegisterEmailReqBody
    get() = getParcelable<RegisterEmailReqBody>("tide.account.RegisterEmailReqBody")!!
    set(value) = putParcelable("tide.account.RegisterEmailReqBody", value)

inline var Bundle.resetPswByEmailReqBody: ResetPswByEmailReqBody
    get() = getParcelable<ResetPswByEmailReqBody>("tide.account.resetPswByEmailReqBody")!!
    set(value) = putParcelable("tide.account.resetPswByEmailReqBody", value)

inline var Bundle.verifyCodeReqBody: CfmVerifyCodeReqBody
    get() = getParcelable<CfmVerifyCodeReqBody>("tide.account.verifyCodeReqBody")!!
    set(value) = putParcelable("tide.account.verifyCodeReqBody", value)

inline var Bundle.username: String?
    get() = getString("tide.account.username")
    set(value) = putString("tide.account.username", value)

inline var Bundle.password: String?
    get() = getString("tide.account.password")
    set(value) = putString("tide.account.password", value)

inline var Bundle.bindPhoneReqBody: BindPhoneReqBody
    get() = getParcelable<BindPhoneReqBody>("tide.account.BindPhoneReqBody")!!
    set(value) = putParcelable("tide.account.BindPhoneReqBody", value)

inline var Bundle.bindEmailReqBody: BindEmailReqBody
    get() = getParcelable<BindEmailReqBody>("tide.account.BindEmailReqBody")!!
    set(value) = putParcelable("tide.account.BindEmailReqBody", value)

/**
 * An unset profile type reads as 0.
 */
inline var Bundle.profileType: Int
    get() = getInt("tide.account.profileType")
    set(value) = putInt("tide.account.profileType", value)

inline var Bundle.scene: Scene?
    get() = getParcelable("tide.scene")
    set(value) = putParcelable("tide.scene", value)

/**
 * Read-only, and independent of the scene property even though its key sits under "tide.scene.".
 */
inline val Bundle.productInfo: ProductInfo?
    get() = getParcelable("tide.scene.productInfo")

inline var Bundle.productInfoHolder: ProductInfo.Holder?
    get() = getParcelable("tide.productInfoHolder")
    set(value) = putParcelable("tide.productInfoHolder", value)

inline var Bundle.transitionConfig: TransitionConfig?
    get() = getParcelable("tide.fragment.transitionConfig")
    set(value) = putParcelable("tide.fragment.transitionConfig", value)

/**
 * The question description and title are stored as Int values; an unset one yields 0.
 */
inline var Bundle.questionDesc: Int
    get() = getInt("tide.question.desc")
    set(value) = putInt("tide.question.desc", value)
inline var Bundle.questionTitle: Int
    get() = getInt("tide.question.title")
    set(value) = putInt("tide.question.title", value)

inline var Bundle.reminder: Reminder?
    get() = getParcelable("tide.reminder")
    set(value) = putParcelable("tide.reminder", value)

inline var Bundle.scenePurchase: Boolean
    get() = getBoolean("tide.scene.purchase")
    set(value) = putBoolean("tide.scene.purchase", value)

inline var Bundle.sceneUpdate: Boolean
    get() = getBoolean("tide.scene.update")
    set(value) = putBoolean("tide.scene.update", value)

inline var Bundle.preferenceKey: String?
    get() = getString("tide.preferenceKey")
    set(value) = putString("tide.preferenceKey", value)

inline var Bundle.requestTag: String?
    get() = getString("tide.requestTag")
    set(value) = putString("tide.requestTag", value)

inline var Bundle.lastNavigationTag: String?
    get() = getString("tide.fragment.lastNavigationTag")
    set(value) = putString("tide.fragment.lastNavigationTag", value)

inline var Bundle.sleep_record: SleepRecord?
    get() = getParcelable("tide.sleep_record")
    set(value) = putParcelable("tide.sleep_record", value)

/**
 * The JvmName annotations give Java callers getBreathRecord and setBreathRecord in place of the
 * accessor names derived from the underscored property name.
 */
@get:JvmName("getBreathRecord")
@set:JvmName("setBreathRecord")
inline var Bundle.breath_record: BreathRecord?
    get() = getParcelable("tide.breath_record")
    set(value) = putParcelable("tide.breath_record", value)

inline var Bundle.meditation_info: MeditationController.MeditationInfo?
    get() = getParcelable("tide.meditation.meditationInfo")
    set(value) = putParcelable("tide.meditation.meditationInfo", value)

inline var Bundle.focus_record: FocusRecord?
    get() = getParcelable("tide.focus_record")
    set(value) = putParcelable("tide.focus_record", value)

inline var Bundle.focus_tag: FocusTag?
    get() = getParcelable("tide.focus_tag")
    set(value) = putParcelable("tide.focus_tag", value)

inline var Bundle.optimizationGuide: OptimizationGuide?
    get() = getParcelable("tide.fragment.optimizationGuide")
    set(value) = putParcelable("tide.fragment.optimizationGuide", value)

inline var Bundle.scenesClassificationsIsBack: Boolean
    get() = getBoolean("tide.scenesClassificationsIsBack")
    set(value) = putBoolean("tide.scenesClassificationsIsBack", value)

inline var Bundle.fromHome: Boolean
    get() = getBoolean("tide.from.home")
    set(value) = putBoolean("tide.from.home", value)

/**
 * getLong gives 0L when no timestamp was stored.
 */
inline var Bundle.ts: Long
    get() = getLong("tide.TS")
    set(value) = putLong("tide.TS", value)

inline var Bundle.dailyPic: DailyPic?
    get() = getParcelable("tide.dailyPic")
    set(value) = putParcelable("tide.dailyPic", value)

inline var Bundle.title: String?
    get() = getString("tide.title")
    set(value) = putString("tide.title", value)

/**
 * Reads 0 when absent, so a caller cannot tell an explicit 0 from a missing value.
 */
inline var Bundle.defaultValue: Int
    get() = getInt("tide.defaultValue")
    set(value) = putInt("tide.defaultValue", value)

/** The album id a detail screen is opened with (SleepStoryDetailActivity.EXTRA_ALBUM_KEY). */
fun Bundle.getAlbumKey(): String? = getString("tide.albumKey")
/**
 * Goes through url_sharehelper, so the info lands under "UrlShareHelper" and reads back through
 * the same safe cast. A null info stores null under that key.
 */
fun Bundle.putShareInfo(info: ShareInfo?) { url_sharehelper = info }
/** WebShareFragment sends its show event under the string resource kept as cardAnalyzerKey. */
fun Bundle.putShowTrackingRes(res: Int) { cardAnalyzerKey = res }
