/*
 * Describes one stage segment of a sleep record: a start time, a Duration and an Awake, Light or
 * Deep level. It is read from JSON with Moshi. The stage value also sets a chart height through
 * getStageHeight.
 */
package io.moreless.tide2.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.IntDef
import com.squareup.moshi.Json
import io.moreless.tide2.annotation.FloatTimestamp
import io.moreless.tide2.annotation.IntSecDuration
import io.moreless.tide2.model.time.Duration
import java.util.Date

data class SleepStageRecord(
    @Transient var rowId: Long = 0,
    @Transient var recordId: String? = "",
    @FloatTimestamp
    @field:Json(name = "start_time") var startTime: Date?,
    @IntSecDuration
    @field:Json(name = "duration") var duration: Duration,
    @Stage
    @field:Json(name = "stage") var stage: Int
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(rowId)
        dest.writeString(recordId)
        dest.writeSerializable(startTime)
        // Duration parcels itself here, in the middle of the fields. createFromParcel reads it
        // with Duration.CREATOR at the same point, before the stage int.
        duration.writeToParcel(dest, 0)
        dest.writeInt(stage)
    }

    companion object {
        const val Awake = 0
        const val Light = 1
        const val Deep = 2

        @JvmField
        val CREATOR = object : Parcelable.Creator<SleepStageRecord> {
            override fun createFromParcel(parcel: Parcel) = SleepStageRecord(
                    parcel.readLong(), parcel.readString(), parcel.readSerializable() as Date?,
                    Duration.CREATOR.createFromParcel(parcel), parcel.readInt()
            )

            override fun newArray(size: Int): Array<out SleepStageRecord?> = arrayOfNulls(size)
        }

        /**
         * Higher stages give lower heights: Awake 0 → 1.0, Light 1 → 1 − 1/3 ≈ 0.667, Deep 2 → ≈
         * 0.333.
         */
        fun getStageHeight(stage: Int) = 1f - (stage.toFloat() / 3f)
    }

    @IntDef(Awake, Light, Deep)
    annotation class Stage
}
