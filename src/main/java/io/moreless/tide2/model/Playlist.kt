/*
 * A Moshi-mapped playlist of sounds that is also Parcelable. Its hand-written parcel format is id,
 * index and duration, then the sound count, then each sound in turn.
 */
package io.moreless.tide2.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class Playlist(
        @field:Json(name = "id") val id: String? = null,
        @field:Json(name = "index") val index: Int = 0,
        @field:Json(name = "duration") val duration: Long = 0L,
        @field:Json(name = "sounds") var sounds: List<Sound>?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Playlist> {
        override fun createFromParcel(parcel: Parcel): Playlist {
            val id = parcel.readString()
            val index = parcel.readInt()
            val duration = parcel.readLong()
            // The count written ahead of the sounds says how many Sound records to read, so a
            // playlist read from a parcel always has a non-null list, which may be empty.
            val size = parcel.readInt()
            val sounds: ArrayList<Sound> = ArrayList(size)
            for (i in 0 until size) {
                sounds.add(Sound.CREATOR.createFromParcel(parcel))
            }
            return Playlist(
                    id, index, duration, sounds
            )
        }

        override fun newArray(size: Int): Array<Playlist?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(index)
        parcel.writeLong(duration)
        // This order must match createFromParcel exactly, because Parcel values are read back by
        // position.
        parcel.writeInt(sounds!!.size)
        sounds?.forEach {
            it.writeToParcel(parcel, 0)
        }
    }
}
