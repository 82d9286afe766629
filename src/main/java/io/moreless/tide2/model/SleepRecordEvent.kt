/*
 * Holds one timestamped event of a sleep record, mapped to JSON with Moshi through the keys time,
 * identify and detail. rowId and recordId are @Transient, so Moshi skips them, yet they are still
 * written to the parcel. identify is meant to take a Type constant and detail a Detail constant.
 * The check helpers compare against these constants without regard to case.
 */
package io.moreless.tide2.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringDef
import com.squareup.moshi.Json
import io.moreless.tide2.annotation.FloatTimestamp
import java.util.Date

data class SleepRecordEvent(
    @Transient var rowId: Long = 0L,
    @Transient var recordId: String? = "",
    @FloatTimestamp
    @field:Json(name = "time") var time: Date?,
    @field:Json(name = "identify")

    @Type
    var identify: String?,
    @field:Json(name = "detail")

    @Detail
    var detail: String?
) : Parcelable {
    companion object {
        const val GETUP = "getup"
        const val SLEEP = "sleep"
        const val MOTION = "motion"
        const val START = "begin"
        const val INTERRUPT = "interrupt"
        const val SNOOZE = "snooze"
        const val ALARM = "alarm"
        const val END = "end"

        /**
         * Type constants like this one are meant for identify.
         */
        const val WAKE = "wakeup"


        const val LIE_DOWN = "liedown"

        /**
         * Detail constants like this one are meant for detail.
         */
        const val MOTION_STATIONARY = "quiet"
        const val MOTION_MOVEMENT = "flip"

        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<SleepRecordEvent> {
            // Reads the fields in the order writeToParcel wrote them: rowId, recordId, time,
            // identify, detail.
            override fun createFromParcel(parcel: Parcel) = SleepRecordEvent(
                    parcel.readLong(), parcel.readString(), parcel.readSerializable() as Date?,
                    parcel.readString(), parcel.readString()
            )

            override fun newArray(size: Int): Array<out SleepRecordEvent?> = arrayOfNulls(size)
        }
    }

    @StringDef(START, INTERRUPT, SNOOZE, ALARM, MOTION, END, SLEEP, GETUP, WAKE, LIE_DOWN)
    annotation class Type

    @StringDef(MOTION_STATIONARY, MOTION_MOVEMENT)
    annotation class Detail

    /**
     * Kotlin's nullable equals returns true when both sides are null, so check(null) is true for
     * an event whose identify is null.
     */
    fun check(id: String?) = identify.equals(id, true)
    /**
     * Both fields must match, for example check(MOTION, MOTION_MOVEMENT) needs identify "motion"
     * and detail "flip", in any case.
     */
    fun check(type: String?, id: String?) = identify.equals(type, true) && detail.equals(id, true)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(rowId)
        dest.writeString(recordId)
        dest.writeSerializable(time)
        dest.writeString(identify)
        dest.writeString(detail)
    }
}
