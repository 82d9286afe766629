/*
 * Models a wall-clock time as hour, minute and second. It converts to a Calendar-based instant, to
 * seconds since midnight, to an HH:mm:ss string and back, and through a Parcel as three ints.
 * Every Number override funnels through toLong. toLong applies this time to a Calendar from
 * Calendar.getInstance and returns its millisecond value, so the result depends on when it is
 * called.
 */
package io.moreless.tide2.model.time

import android.os.Parcel
import android.os.Parcelable
import io.moreless.tide2.util.setMillis
import io.moreless.tide2.util.setTimeOfDay
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

data class TimeOfDay(val hour: Int, val minute: Int, val second: Int = 0) : Number(), Parcelable, Comparable<TimeOfDay> {

    constructor(calendar: Calendar) : this(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND))

    /**
     * Builds a Calendar from the millis with setMillis, then reads hour, minute and second from it
     * in that Calendar's default time zone.
     */
    constructor(millis: Long) : this(Calendar.getInstance().apply {
        setMillis(millis)
    })

    constructor(date: Date) : this(date.time)

    /**
     * Narrowing goes through Int, so the millisecond value from toLong is truncated twice before
     * it becomes a Byte.
     */
    override fun toByte(): Byte = toLong().toInt().toByte()

    override fun toChar(): Char = toLong().toInt().toChar()

    override fun toDouble(): Double = toLong().toDouble()

    override fun toFloat(): Float = toLong().toFloat()

    override fun toInt(): Int = toLong().toInt()

    override fun toLong(): Long {
        return Calendar.getInstance().apply {
            setTimeOfDay(this@TimeOfDay)
        }.timeInMillis
    }

    override fun toShort(): Short = toLong().toInt().toShort()

    /**
     * For example, 1:02:03 gives 3600 + 120 + 3 = 3723.
     */
    val secondOfDay: Long
        get() = TimeUnit.HOURS.toSeconds(hour.toLong()) + TimeUnit.MINUTES.toSeconds(minute.toLong()) + second

    /**
     * Only the sign of the difference in seconds of day orders the values; the magnitude is not
     * limited to -1..1.
     */
    override fun compareTo(other: TimeOfDay): Int {
        return (secondOfDay - other.secondOfDay).toInt()
    }

    override fun toString(): String {
        return "%02d:%02d:%02d".format(Locale.ENGLISH, hour, minute, second)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(hour)
        dest.writeInt(minute)
        dest.writeInt(second)
    }

    companion object {

        @JvmField
        final val CREATOR = object : Parcelable.Creator<TimeOfDay> {
            override fun createFromParcel(source: Parcel): TimeOfDay {
                return TimeOfDay(source.readInt(), source.readInt(), source.readInt())
            }

            override fun newArray(size: Int): Array<out TimeOfDay?> {
                return arrayOfNulls(size)
            }
        }

        fun valueOf(string: String): TimeOfDay? {
            // With limit = 3, any further colons stay in the third part, so "1:2:3:4" leaves "3:4"
            // there. A missing second defaults to 0.
            val split = string.split(*charArrayOf(':'), limit = 3)
            if (split.size < 2) {
                return null
            } else if (split.size == 2) {
                return TimeOfDay(split[0].toInt(), split[1].toInt(), 0)
            }
            return TimeOfDay(split[0].toInt(), split[1].toInt(), split[2].toInt())
        }
    }
}
