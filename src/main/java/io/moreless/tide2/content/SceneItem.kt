/*
 * Defines the fields every list entry for a scene exposes, and derives the colour, lock, new and
 * free flags from them in default getters backed by SceneHelper. isLocked and hasFree read
 * User.memberAvailable on each access, so the same item can change state when membership changes.
 * SceneStyle is the nested style object, mapped from JSON by Moshi field names and written to
 * Parcels by hand.
 */
package io.moreless.tide2.content

import android.content.Context
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

import io.moreless.tide2.model.LocalizedString
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.User

import java.util.Date

import com.squareup.moshi.Json

/**
 * Common view of a scene shown in content lists, including licence, style and expiry data.
 */
interface SceneItem : Parcelable {

    val id: String

    val description: LocalizedString

    val image: String

    val name: LocalizedString

    val durationDescription: LocalizedString?

    val primaryColor: Int

    /**
     * Computed on each read, so callers get a drawable colour even when primaryColor fails
     * Scene.colorValid.
     */
    val safePrimaryColor: Int
        get() = SceneHelper.resolvePrimaryColor(this)

    fun getLocalizedTitle(context: Context): String

    val sceneMasks: IntArray?

    val frameCount: Int

    /** Subscription content shown to a user without membership; lists give it its own entry. */
    val isLocked: Boolean
        get() = licenseType == "subscribe" && !User.memberAvailable

    /**
     * Only the exact strings subscribe and free are checked; null or any other value makes an item
     * neither locked nor free-restricted.
     */
    val licenseType: String?

    val style: SceneStyle

    /**
     * A null date makes hasUpdate false.
     */
    val validUntil: Date?

    /** True while the scene is new, up to its validUntil; shown as the "new" tag. */
    val hasUpdate: Boolean
        get() = SceneHelper.isNotExpired(this)

    /** True for a free-licence scene shown to a non-member; shown as the "free" tag. */
    val hasFree: Boolean
        get() = SceneHelper.isFreeLicenseRestricted(this)

    /** The reserved placeholder entry lists show while loading. */
    val isPlaceholder: Boolean
        get() = false

    /** The kind of entry in mixed content lists. */
    val itemType: Int
        get() = 0

    /**
     * JvmStatic makes each helper a static method for Java callers.
     */
    object SceneHelper {
        @JvmStatic
        fun isNotExpired(sceneItem: SceneItem): Boolean {
            // Expiry runs up to and including the exact millisecond of validUntil; a null
            // validUntil is treated as expired.
            return sceneItem.validUntil?.let { it.time >= System.currentTimeMillis() } ?: false
        }

        @JvmStatic
        fun resolvePrimaryColor(sceneItem: SceneItem): Int {
            // An invalid primary colour falls back to a fixed teal so callers always get a colour
            // they can draw.
            return if (Scene.colorValid(sceneItem.primaryColor)) sceneItem.primaryColor else Color.rgb(0x15, 0x5F, 0x6A)
        }

        @JvmStatic
        fun isBigStyle(sceneItem: SceneItem): Boolean {
            // Exact, case-sensitive match on "big"; a null size is not big.
            return sceneItem.style.size == "big"
        }

        @JvmStatic
        fun isFreeLicenseRestricted(sceneItem: SceneItem): Boolean {
            // True only for free-licence scenes when membership is unavailable; members are never
            // restricted.
            return !User.memberAvailable && sceneItem.licenseType == "free"
        }
    }

    /**
     * JvmOverloads also gives Java a constructor that takes only the flag and leaves size null;
     * the Json names are the keys Moshi reads into these fields.
     */
    class SceneStyle @JvmOverloads constructor(
        @field:Json(name = "show_detail_page")
        val isShowDetailPage: Boolean,
        @field:Json(name = "size")
        val size: String? = null
    ) : Parcelable {

        /**
         * 0 because no file descriptors are written.
         */
        override fun describeContents(): Int = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Matches only another SceneStyle with the same flag and an equal size, two null sizes
            // included.
            return other is SceneStyle && isShowDetailPage == other.isShowDetailPage && size == other.size
        }

        // Boolean folds in as 1 or 0 and a null size as 0, matching the fields that equals
        // compares.
        override fun hashCode(): Int = 31 * (if (isShowDetailPage) 1 else 0) + (size?.hashCode() ?: 0)

        override fun toString(): String = "Style(showDetailPage=$isShowDetailPage, size=$size)"

        /**
         * The boolean is written as an int because StyleCreator reads it back with readInt() != 0;
         * keep both in step.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (isShowDetailPage) 1 else 0)
            // Written after the flag; createFromParcel reads the same two values in the same
            // order.
            parcel.writeString(size)
        }

        class StyleCreator : Parcelable.Creator<SceneStyle> {
            override fun createFromParcel(parcel: Parcel): SceneStyle = SceneStyle(parcel.readInt() != 0, parcel.readString())

            override fun newArray(size: Int): Array<SceneStyle?> = arrayOfNulls(size)
        }

        companion object {
            /**
             * Android looks up a static field named CREATOR to rebuild Parcelables, and JvmField
             * exposes the companion value as that plain static field.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SceneStyle> = StyleCreator()
        }
    }
}
