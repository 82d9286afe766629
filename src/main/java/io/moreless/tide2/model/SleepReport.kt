/*
 * Parcels an optional main sleep record and an optional nap record. Each record is written after
 * an int flag, 1 if present and 0 if null. CREATOR reads each flag before deciding whether to read
 * a SleepRecord.
 */
package io.moreless.tide2.model

import android.os.Parcel
import android.os.Parcelable

data class SleepReport(
    val sleep: SleepRecord?,
    val nap: SleepRecord?
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, i: Int) {
        // If sleep is null, only a 0 is written. If sleep is null and nap is present, the parcel
        // holds 0, then 1, then the nap's own data.
        sleep?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        nap?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<SleepReport> {
            override fun createFromParcel(parcel: Parcel) = SleepReport(
                    sleep = if (parcel.readInt() != 0) SleepRecord.CREATOR.createFromParcel(parcel) else null,
                    nap = if (parcel.readInt() != 0) SleepRecord.CREATOR.createFromParcel(parcel) else null
            )

            override fun newArray(i: Int): Array<out SleepReport?> = arrayOfNulls(i)
        }
    }
}
