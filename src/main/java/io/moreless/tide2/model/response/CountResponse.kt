/*
 * Holds a count parsed from the JSON count field and passes it between Android components as a
 * Parcelable that writes and reads a single long value.
 */
package io.moreless.tide2.model.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class CountResponse(
    @Json(name = "count") val count: Long
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(count)
    }

    class Creator : Parcelable.Creator<CountResponse> {
        override fun createFromParcel(source: Parcel?): CountResponse {
            // Reads back the single long that writeToParcel writes; a null source throws through
            // the non-null assertion.
            return CountResponse(source!!.readLong())
        }

        override fun newArray(size: Int): Array<CountResponse?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CountResponse> = Creator()
    }
}
