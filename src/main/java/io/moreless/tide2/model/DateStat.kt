/*
 * Holds one date's statistics: an optional date plus up to four optional summaries for focus, nap,
 * sleep and breath. It is moved between Android components as a Parcel. writeToParcel writes the
 * date and then each summary. CREATOR reads them back in exactly that order, so any change to one
 * method must be made in the other.
 */
package io.moreless.tide2.model

import android.os.Parcel
import android.os.Parcelable
import io.moreless.tide2.model.summary.StatSummary
import java.util.Date

data class DateStat(
    val time: Date?,
    val focus: StatSummary?,
    val nap: StatSummary?,
    val sleep: StatSummary?,
    val breath: StatSummary?,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DateStat> = object : Parcelable.Creator<DateStat> {
            override fun createFromParcel(source: Parcel): DateStat {
                // Arguments are read in writeToParcel's order: date, focus, nap, sleep, breath. A
                // summary is parsed only when its flag int is nonzero, so a null summary uses up
                // just its flag.
                return DateStat(
                    source.readSerializable() as Date?,
                    source.readInt().let {
                        if (it != 0) StatSummary.CREATOR.createFromParcel(source) else null
                    },
                    source.readInt().let {
                        if (it != 0) StatSummary.CREATOR.createFromParcel(source) else null
                    },
                    source.readInt().let {
                        if (it != 0) StatSummary.CREATOR.createFromParcel(source) else null
                    },
                    source.readInt().let {
                        if (it != 0) StatSummary.CREATOR.createFromParcel(source) else null
                    },
                )
            }

            override fun newArray(size: Int): Array<out DateStat?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The date goes through Java serialization, which also carries null, and the reader casts
        // it back to Date?.
        dest.writeSerializable(time)
        // Each summary is preceded by 1 when present and 0 when null
        focus.also { t ->
            if (t != null) {
                dest.writeInt(1)
                t.writeToParcel(dest, 0)
            } else {
                dest.writeInt(0)
            }
        }
        nap.also { t ->
            if (t != null) {
                dest.writeInt(1)
                t.writeToParcel(dest, 0)
            } else {
                dest.writeInt(0)
            }
        }
        sleep.also { t ->
            if (t != null) {
                dest.writeInt(1)
                t.writeToParcel(dest, 0)
            } else {
                dest.writeInt(0)
            }
        }
        breath.also { t ->
            if (t != null) {
                dest.writeInt(1)
                t.writeToParcel(dest, 0)
            } else {
                dest.writeInt(0)
            }
        }
    }
}
