/*
 * Parcelable record of a recently played scene, holding its recent-entry id, scene id, type and
 * play timestamp.
 */
package io.moreless.tide2.model

import android.os.Parcel
import android.os.Parcelable

data class RecentScene constructor(
        var recentId: String? = "",
        var sceneId: String? = "",
        var type: String? = "",
        var playTimestamp: Long = 0L
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<RecentScene> {
        override fun createFromParcel(parcel: Parcel): RecentScene {
            // Reads the fields in the order writeToParcel writes them: three strings, then the
            // timestamp. A string written as null comes back as null, not as the empty default.
            return RecentScene(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<RecentScene?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeString(recentId)
        parcel.writeString(sceneId)
        parcel.writeString(type)
        parcel.writeLong(playTimestamp)
    }
}
