/*
 * Wraps a span of time as a millisecond count that can be compared, converted to other units and
 * passed through a Parcel as a single long. INVALID, at -1 ms, marks a missing value.
 */
package io.moreless.tide2.model.time

import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.TimeUnit

data class Duration(val timeMillis: Long) : Parcelable, Comparable<Duration> {


    /**
     * Converts up front, so (2, MINUTES) is stored as 120000 ms.
     */
    constructor(amount: Long, unit: TimeUnit) : this(unit.toMillis(amount))

    /**
     * TimeUnit.convert truncates, so 90000 ms in MINUTES yields 1.
     */
    fun convert(unit: TimeUnit): Long {
        return unit.convert(timeMillis, TimeUnit.MILLISECONDS)
    }

    override operator fun compareTo(other: Duration): Int {
        return when {
            timeMillis < other.timeMillis -> -1
            timeMillis == other.timeMillis -> 0
            else -> 1
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(timeMillis)
    }

    companion object {
        val INVALID: Duration = Duration(-1L)

        @JvmField
        final val CREATOR = object : Parcelable.Creator<Duration> {
            override fun createFromParcel(source: Parcel): Duration {
                return Duration(source.readLong())
            }

            override fun newArray(size: Int): Array<out Duration?> {
                return arrayOfNulls(size)
            }
        }
    }


}
