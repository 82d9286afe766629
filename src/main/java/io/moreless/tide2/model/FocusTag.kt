/*
 * Describes a focus tag with an id, name, colour, icon and deletion mark, mapped from JSON through
 * Moshi. It is parcelled field by field in declaration order. preset is not parcelled: it is
 * recomputed from the name each time an instance is built, including by CREATOR, and later edits
 * to name do not update it.
 */
package io.moreless.tide2.model

import android.os.Parcel
import android.os.Parcelable
import io.moreless.tide2.annotation.RgbaColor
import com.squareup.moshi.Json

data class FocusTag(
    @field:Json(name = "id")
    val id: String?,
    @field:Json(name = "name")
    var name: String,
    @field:Json(name = "color")
    @field:RgbaColor
    var color: Int,
    @field:Json(name = "icon")
    var icon: String?,
    @field:Json(name = "is_deleted")
    var is_deleted: Boolean = false,
) : Parcelable {

    // A tag created with an empty name counts as a preset
    var preset = name.isEmpty()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FocusTag> = object : Parcelable.Creator<FocusTag> {
            override fun createFromParcel(source: Parcel): FocusTag {
                return FocusTag(
                    source.readString(),
                    source.readString()!!,
                    source.readInt(),
                    source.readString(),
                    source.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<out FocusTag?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeInt(color)
        dest.writeString(icon)
        // The boolean is stored as an int, and the reader treats any nonzero value as true.
        dest.writeInt(if (is_deleted) 1 else 0)
    }
}
