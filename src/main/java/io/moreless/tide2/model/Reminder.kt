package io.moreless.tide2.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import io.moreless.tide2.model.time.TimeOfDay
import io.moreless.tide2.util.setTimeOfDay
import java.util.Calendar
import java.util.Date

data class Reminder constructor(@Transient val rowId: Long,
                                @Type @field:Json(name = "type")
                                var type: String?,
                                @field:Json(name = "time")
                                var time: TimeOfDay?,
                                /**
                                 * Day of week. Start from Sunday(1) to Saturday(7).
                                 */
                                @field:Json(name = "repeat")
                                var repeat: IntArray?,
                                @field:Json(name = "description")
                                var description: String?,
                                @field:Json(name = "enabled")
                                var enabled: Boolean,
                                @field:Json(name = "preset_id")
                                var presetId: String? = null,
                                @field:Json(name = "deleted")
                                var deleted: Boolean = false,
                                @Transient var lastShown: Date? = null,
                                @Transient var syncedAt: Date? = null) : Parcelable {

    @Retention(AnnotationRetention.RUNTIME)
    annotation class Type

    /**
     * True when repeat is empty; throws if repeat is null.
     */
    val singleShot: Boolean
        get() = repeat!!.isEmpty()

    /**
     * Returns the next firing moment at or after current. time and repeat must be non-null, and
     * repeat days use Calendar values 1..7.
     */
    fun nextTime(
            current: Calendar = Calendar.getInstance()
    ): Calendar {
        // The result starts as today (system clock, not current) at the reminder's time of day.
        val now = Calendar.getInstance()

        now.setTimeOfDay(time!!)

        val currentDay = current.get(Calendar.DAY_OF_WEEK)

        // 1. Time is behind today
        if (repeat!!.contains(currentDay) && now >= current) {
            // Today is a repeat day and the time has not passed yet, e.g. Monday 08:00 with
            // current Monday 07:30.
            return now
        }

        // 2. Repeat today?
        if (!singleShot) {
            // 2.1. Find next day today.
            val nextDay = repeat!!.find { it > currentDay }

            // The first larger day is taken, so repeat is assumed sorted ascending; otherwise a
            // later day could be skipped.
            if (nextDay != null) {
                // Same week, later day: with repeat [2,4] and current Monday(2) after 08:00, this
                // gives Wednesday(4).
                now.set(Calendar.DAY_OF_WEEK, nextDay)
                return now
            }

            // 2.2. Find first day of this week.
            now.add(Calendar.DAY_OF_WEEK, 7)
            // Jump a week, then pick a day not after today; with repeat [2] on Saturday(7) this
            // gives next Monday.
            now.set(Calendar.DAY_OF_WEEK, repeat!!.first { it <= currentDay })
        } else {
            // 3. Single shot
            if (now < current) {
                // A single shot whose time has passed today fires tomorrow at the same time.
                now.add(Calendar.DAY_OF_WEEK, 1)
            }
        }
        return now
    }

    override fun describeContents() = 0

    /**
     * Field order here must match createFromParcel exactly; time must be non-null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(rowId)
        dest.writeString(type)
        time!!.writeToParcel(dest, 0)
        dest.writeIntArray(repeat)
        dest.writeString(description)
        dest.writeInt((if (enabled) 1 else 0))
        dest.writeString(presetId)
        dest.writeInt((if (deleted) 1 else 0))
        // Date is written as Serializable; null is allowed.
        dest.writeSerializable(lastShown)
    }

    class Creator : Parcelable.Creator<Reminder> {

        override fun createFromParcel(parcelable: Parcel): Reminder {
            // Reads fields in the same order writeToParcel wrote them.
            return Reminder(
                    rowId = parcelable.readLong(),
                    type = parcelable.readString(),
                    time = TimeOfDay.CREATOR.createFromParcel(parcelable),
                    repeat = parcelable.createIntArray(),
                    description = parcelable.readString(),
                    enabled = parcelable.readInt() != 0,
                    presetId = parcelable.readString(),
                    deleted = parcelable.readInt() != 0,
                    lastShown = parcelable.readSerializable() as Date?
            )
        }

        override fun newArray(i: Int): Array<Reminder?> {
            return arrayOfNulls(i)
        }
    }

    companion object {

        const val TYPE_SLEEP = "sleep"

        const val TYPE_DAILY_NOTE = "daily_note"

        const val TYPE_RELAX = "meditation"

        const val TYPE_FOCUS = "focus"

        const val TYPE_BREATH = "breath"

        const val TYPE_BEDTIME = "bedtime"

        const val TYPE_GENERAL = "general"

        /**
         * Calendar constants, usable directly as repeat values.
         */
        val weekdays = intArrayOf(
                Calendar.MONDAY,
                Calendar.TUESDAY,
                Calendar.WEDNESDAY,
                Calendar.THURSDAY,
                Calendar.FRIDAY
        )

        val weekends = intArrayOf(
                Calendar.SUNDAY,
                Calendar.SATURDAY
        )

        @JvmField
        val CREATOR: Parcelable.Creator<Reminder> = Reminder.Creator()
    }
}
