/*
 * Models a server announcement that Moshi reads with per-field JSON names and second-based
 * timestamps, and that Android passes between components as a Parcelable. At display time
 * content(context) picks one localized Content by matching map keys against the app's language
 * array, falling back to English and then to the first entry.
 */
package io.moreless.tide2.model

import android.content.Context
import android.os.Parcelable
import androidx.annotation.IntDef
import io.moreless.tide2.R
import io.moreless.tide2.annotation.IntSecTimestamp
import java.util.Date
import java.util.Locale
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

@Parcelize
data class Announcement(
    @field:Json(name = "id")
    val id: String,
    @field:Json(name = "content")
    val content: Map<String, Content>,
    @IntSecTimestamp
    @field:Json(name = "valid_from")
    val validFrom: Date,
    @IntSecTimestamp
    @field:Json(name = "valid_to")
    val validTo: Date,
    @field:Json(name = "platforms")
    val platforms: IntArray,
    @field:Json(name = "android_versions")
    val androidVersions: List<String>,
    @field:Json(name = "regions")
    val regions: List<String>,
    @field:Json(name = "android_channels")
    val androidChannels: List<String>,
    @field:Json(name = "vip_status")
    val vipStatus: IntArray,
    @field:Json(name = "login_status")
    val loginStatus: Int,
    @IntSecTimestamp
    @field:Json(name = "updated_at")
    val updatedAt: Date,
    @IntSecTimestamp
    @field:Json(name = "created_at")
    val createdAt: Date,
    @field:Json(name = "show_dialog")
    val showDialog: Boolean,
    @field:Json(name = "dialog_show_page")
    val dialog_show_page: String,
    @Transient
    var read: Boolean,
    @IntSecTimestamp
    var receivedAt: Date,
) :
    Parcelable {
    companion object {
        const val LOGIN_STATUS_NONE = 0
        const val LOGIN_STATUS_LOGGED_IN = 1
        const val LOGIN_STATUS_NOT_LOGGED_IN = 2
    }

    /**
     * Source-retained IntDef lets lint check that an annotated Int is one of the three login codes
     * above; it leaves nothing at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(LOGIN_STATUS_NONE, LOGIN_STATUS_LOGGED_IN, LOGIN_STATUS_NOT_LOGGED_IN)
    annotation class LoginStatus

    /**
     * Declared outside the constructor, so Parcelize does not write it and an unparcelled copy
     * gets its initial value back.
     */
    @Transient
    var matchRule = ""

    /**
     * Keys and language codes are both lowercased, so a key "EN" matches "en"; find stops at the
     * first matching key, so an invalid match gives null without trying other keys.
     */
    fun content(context: Context): Content {
        return content.let {
            val locales =
                context.resources.getStringArray(R.array.value_languages_key_iso639).map { key ->
                    key.lowercase(Locale.getDefault())
                }
            // Prefer a valid entry in one of the app's languages, then English, then the first entry
            val main = it.entries.find { (key, _) ->
                locales.any { local -> local == key.lowercase(Locale.getDefault()) }
            }
                ?.value
                ?.takeIf { content -> content.valid }

            // Exact lookup, so only a lowercase "en" key is found here.
            val default = it.get("en")?.takeIf { content -> content.valid }

            // Takes the first value in map iteration order; an empty map throws
            // NoSuchElementException here.
            val any = it.values.first().takeIf { content -> content.valid }

            // If all three candidates are null, the !! throws NullPointerException.
            arrayOf(main, default, any).firstNotNullOfOrNull { content -> content }!!
        }
    }

    @Parcelize
    data class Content(
        @field:Json(name = "title")
        val title: String,
        @field:Json(name = "banner_url")
        val bannerUrl: String,
        @field:Json(name = "pic_url")
        val picUrl: String,
        @field:Json(name = "sub_title")
        val subTitle: String,
        @field:Json(name = "button_title")
        val buttonTitle: String,
        @field:Json(name = "android_link")
        val androidLink: String,
    ) : Parcelable {
        // Usable when it has a picture or a title
        val valid: Boolean
            get() {
                // A blank title with a non-blank picUrl still counts as valid.
                return (!picUrl.isNullOrBlank()) || title.isNotBlank()
            }
    }
}
