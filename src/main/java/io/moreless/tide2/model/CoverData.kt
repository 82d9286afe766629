/*
 * Identifies a cover by id and type. It maps to JSON through Moshi field names and to a Parcel as
 * two strings, and it compares instances by those two fields.
 */
package io.moreless.tide2.model

import android.os.Parcel
import android.os.Parcelable
import android.util.Log

import com.squareup.moshi.Json

data class CoverData(
        @field:Json(name = "cover_id")
        val coverID: String,
        @field:Json(name = "cover_type")
        val coverType: String
) : Parcelable {
    /**
     * Any non-CoverData or null gives false. hashCode stays generated from the same two fields, so
     * equal covers hash alike.
     */
    override fun equals(other: Any?): Boolean {
        val data = other as? CoverData
        return data != null && coverID == data.coverID && coverType == data.coverType
    }

    fun log() {
        Log.d(TAG, "id: $coverID  type:$coverType")
    }

    /**
     * Reads the two strings in writeToParcel's order, and !! throws if either was written as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(coverID)
        parcel.writeString(coverType)
    }


    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val TYPE_DAILY = "daily_pic"
        const val TYPE_GRADIENT = "gradient"

        @JvmField
        val CREATOR = object : Parcelable.Creator<CoverData> {
            override fun createFromParcel(parcel: Parcel): CoverData {
                return CoverData(parcel)
            }

            override fun newArray(size: Int): Array<CoverData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Used only as the log tag in log().
     */
    private val TAG = "CoverData"
}
