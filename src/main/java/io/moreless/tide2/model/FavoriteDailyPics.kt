/*
 * Wraps the list of date strings stored under the JSON key "favourite_daily_pics". It is parcelled
 * as one string list, written with writeStringList and rebuilt with createStringArrayList.
 */
package io.moreless.tide2.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class FavoriteDailyPics(
    @field:Json(name = "favourite_daily_pics")
    val dates: List<String>?,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FavoriteDailyPics> =
            object : Parcelable.Creator<FavoriteDailyPics> {
                override fun createFromParcel(source: Parcel): FavoriteDailyPics {
                    return FavoriteDailyPics(
                        source.createStringArrayList(),
                    )
                }

                override fun newArray(size: Int): Array<out FavoriteDailyPics?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(dates)
    }
}
