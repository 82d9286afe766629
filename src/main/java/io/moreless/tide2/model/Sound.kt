/*
 * Holds one sound's ids, location fields and playback volume, read from JSON through Moshi field
 * names and passed between Android components as a Parcelable. writeToParcel and
 * Creator.createFromParcel must use the same field order, because Parcel reads are positional.
 */
package io.moreless.tide2.model

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

data class Sound(@field:Json(name = "id")
                 val id: String? = "",
                 @field:Json(name = "hash")
                 val hash: String? = "",
                 @field:Json(name = "key")
                 val key: String? = null,
                 @field:Json(name = "url")
                 val url: String? = null,
                 @field:Json(name = "bundle")
                 val bundle: String? = null,
                 @field:Json(name = "volume")
                 val volume: Float = 1f) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(id)
            writeString(hash)
            writeString(key)
            writeString(url)
            writeString(bundle)
            writeFloat(volume)
        }
    }

    class Creator : Parcelable.Creator<Sound> {
        override fun createFromParcel(source: Parcel): Sound = source.run {
            // Arguments follow the write order: id, hash, key, url, bundle, then volume.
            Sound(readString(), readString(), readString(), readString(), readString(), readFloat())
        }

        override fun newArray(size: Int): Array<Sound?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable mechanism looks
         * up by that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Sound> = Creator()
    }
}
