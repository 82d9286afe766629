/*
 * Describes one statistic record of a given type: its start and end time, duration, count, days,
 * score and optional extra id. It turns that record into an icon resource and localized summary
 * text. Parceling writes the fields in a fixed order that the Creator reads back in the same
 * order, so changing one side requires changing the other. Summaries sort by start time alone.
 */
package io.moreless.tide2.model.summary

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import io.moreless.tide2.R
import io.moreless.tide2.helper.TimeOfDayFormatter
import io.moreless.tide2.model.time.Duration
import io.moreless.tide2.model.time.TimeOfDay
import io.moreless.tide2.util.formatDuration
import java.util.Date

data class StatSummary(
        val type: String,
        var time: Date,
        var endTime: Date,
        val duration: Duration,
        val count: Int,
        val days: Int,
        val score: Float,
        val extraId: String? = null
) : Parcelable, Comparable<StatSummary> {

    class Creator : Parcelable.Creator<StatSummary> {
        override fun createFromParcel(parcel: Parcel): StatSummary {
            // Reads fields in exactly the order writeToParcel writes them; the duration goes
            // through Duration's own CREATOR, and extraId may come back null.
            return StatSummary(
                    parcel.readString()!!,
                    parcel.readSerializable() as Date,
                    parcel.readSerializable() as Date,
                    Duration.CREATOR.createFromParcel(parcel) as Duration,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readFloat(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<StatSummary?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StatSummary> = Creator()

        const val TYPE_MEDITATION = "meditation"
        const val TYPE_SLEEP = "sleep"
        const val TYPE_NAP = "nap"
        const val TYPE_BREATH = "breath"
        const val TYPE_FOCUS = "focus"

        /**
         * Builds a placeholder with a blank type and epoch dates; that type matches no TYPE_
         * constant, so summaryText on it throws.
         */
        fun Empty() = StatSummary("", Date(0), Date(0), Duration(0L), 0, 0, 0F)

    }

    /**
     * Sleep, nap and breath have their own icons; meditation, focus and any unknown type fall back
     * to the target icon.
     */
    fun getIconRes() = when (type) {
        StatSummary.TYPE_SLEEP -> R.drawable.ic_moon_color
        StatSummary.TYPE_NAP -> R.drawable.ic_eyelash_color
        StatSummary.TYPE_BREATH -> R.drawable.ic_daily_breath_32
        else -> R.drawable.ic_target_color
    }

    fun durationReadable(context: Context): String = duration.formatDuration(context.resources)

    /**
     * Sleep uses the score and start time, while nap, breath and focus use the count with a plural
     * string; meditation and any other type throw IllegalStateException.
     */
    fun summaryText(context: Context): String {
        return when (type) {
            StatSummary.TYPE_SLEEP -> {
                // The score is truncated toward zero, so 87.9 becomes "87%".
                val sleepScore = "${score.toInt()}%"
                // Only the time of day of the start Date is shown, formatted by
                // TimeOfDayFormatter.
                val slepAt = context.getString(
                        R.string.label_slept_at,
                        TimeOfDayFormatter.formatTime(TimeOfDay(time), context, true)
                )
                context.getString(
                        R.string.label_recent_sleep_summary,
                        sleepScore, slepAt)
            }
            StatSummary.TYPE_NAP -> {
                // The count both selects the plural form and fills the format argument, so a count
                // of 1 and a count of 3 can produce different wordings.
                context.getString(
                        R.string.label_recent_nap_summary,
                        context.resources.getQuantityString(
                                R.plurals.label_num_times,
                                count, count)
                )
            }
            StatSummary.TYPE_BREATH -> {
                context.getString(
                        R.string.label_recent_breath_summary,
                            context.resources.getQuantityString(
                                    R.plurals.label_num_times,
                                    count, count)
                )
            }
            StatSummary.TYPE_FOCUS -> {
                context.getString(
                        R.string.label_recent_focus_summary,
                            context.resources.getQuantityString(
                                    R.plurals.label_num_times,
                                    count, count)
                )
            }
            else -> throw IllegalStateException()
        }
    }

    /**
     * Two summaries with equal start times compare as 0 even when other fields differ, unlike
     * data-class equals.
     */
    override fun compareTo(other: StatSummary): Int {
        return time.compareTo(other.time)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeSerializable(time)
        parcel.writeSerializable(endTime)
        // Writes the duration inline at this position, where the Creator reads it back through
        // Duration.CREATOR.
        duration.writeToParcel(parcel, 0)
        parcel.writeInt(count)
        parcel.writeInt(days)
        parcel.writeFloat(score)
        // extraId may be null; the Creator reads it back with readString, which returns null in
        // that case.
        parcel.writeString(extraId)
    }
}
