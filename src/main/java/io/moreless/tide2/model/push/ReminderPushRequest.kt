/*
 * Builds the Moshi-serialized request that registers reminders for push delivery. fromReminders
 * reads the language resource and the device's current UTC offset. It maps each Reminder through
 * fromReminder into an Item and wraps the items with the token. getTypeInt and reminderType
 * translate between type names and numeric codes in both directions.
 */
package io.moreless.tide2.model.push

import android.content.Context
import io.moreless.tide2.R
import com.squareup.moshi.Json
import io.moreless.tide2.model.Reminder
import io.moreless.tide2.model.time.TimeOfDay
import io.moreless.tide2.util.toTimeOfDay
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

data class ReminderPushRequest(
        @Json(name = "token")
        val token: String?,
        @field:Json(name = "reminders")
        val items: List<Item>?,
        @field:Json(name = "tz_offset")
        val tzOffset: Long
) {
    companion object {

        private val oneDaySecs = TimeUnit.DAYS.toSeconds(1)

        fun fromReminders(
                context: Context,
                token: String?,
                reminders: List<Reminder>
        ): ReminderPushRequest {
            val language = context.getString(R.string.value_language_key_iso639)
            val tz = TimeZone.getDefault()
            // The offset is the one in force now, so it includes any daylight saving active at the
            // moment of the call; UTC+8, for example, gives 28800 seconds.
            val timeZoneOffset = TimeUnit.MILLISECONDS.toSeconds(tz.getOffset(System.currentTimeMillis()).toLong())
            val items = reminders.map {
                fromReminder(
                        it,
                        language
                )
            }
            return ReminderPushRequest(
                    token,
                    items,
                    timeZoneOffset
            )
        }

        /**
         * Throws if the reminder's repeat or time is null, because of the non-null assertions.
         * Example: a 07:30 time gives offset 27000, and stored days [1, 7] become [0, 6]. The time
         * zone offset is computed again here rather than passed in.
         */
        private fun fromReminder(
                reminder: Reminder,
                language: String
        ): Item {

            return Item(
                    getTypeInt(reminder.type),
                    language,
                    // stored weekdays are 1-based, the server expects 0-based
                    reminder.repeat!!.map { it - 1 }.toList(),
                    reminder.time!!.secondOfDay.toLong(),
                    timeZoneOffset = TimeUnit.MILLISECONDS.toSeconds(
                            TimeZone.getDefault().getOffset(System.currentTimeMillis()).toLong()
                    )
            )
        }

        /**
         * Reverses getTypeInt, except that code 4 and every unknown code both fall to general, so
         * a 0 from getTypeInt comes back as general.
         */
        fun reminderType(type: Int): String = when(type) {
            1 -> "focus"
            2 -> "sleep"
            3 -> "breath"
            5 -> "bedtime"
            6 -> "meditation"
            7 -> "daily_note"
            else -> "general"
        }

        /**
         * Unknown or null names map to 0, a code that no branch of reminderType handles.
         */
        fun getTypeInt(type: String?): Int {
            return when(type) {
                "focus" -> 1
                "sleep" -> 2
                "breath" -> 3
                "general" -> 4
                "bedtime" -> 5
                "meditation" -> 6
                "daily_note" -> 7
                else -> 0
            }
        }

        /**
         * Treats the value as seconds since the epoch and reads the time of day from the calendar
         * in the default time zone.
         */
        fun reminderTime(offsetInDay: Int): TimeOfDay {
            val calendar = Calendar.getInstance()
            calendar.time = Date(offsetInDay.toLong() * 1000)
            return calendar.toTimeOfDay()
        }
    }

    data class Item(
            @Json(name = "type")
            val type: Int,
            @Json(name = "language")
            val language: String,
            @Json(name = "repeat")
            val repeat: List<Int>?,
            @field:Json(name = "offset_in_day")
            val offset: Long,
            @field:Json(name = "time_zone_offset")
            val timeZoneOffset: Long = 0
    )
}
