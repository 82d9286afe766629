/*
 * Carries one album id, bound to the JSON key "album_id" through Moshi. It is parcelled as a
 * single nullable string, written by writeToParcel and read back by CREATOR.
 */
package io.moreless.tide2.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class FavoriteAlbum(
    @field:Json(name = "album_id")
    val album_id: String?,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FavoriteAlbum> = object : Parcelable.Creator<FavoriteAlbum> {
            override fun createFromParcel(source: Parcel): FavoriteAlbum {
                return FavoriteAlbum(
                    source.readString(),
                )
            }

            override fun newArray(size: Int): Array<out FavoriteAlbum?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeString and readString keep null, so a missing id survives the round trip.
        dest.writeString(album_id)
    }
}
