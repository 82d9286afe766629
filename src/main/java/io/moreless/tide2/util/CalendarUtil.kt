/*
 * Calendar extensions for local-day arithmetic, time-of-day fields and greetings. Day and week
 * numbers come from Julian day numbers. daysSinceStart subtracts the epoch's Julian day, and
 * weekIndex adds weekOffset before dividing by seven. Most setters change the receiver and return
 * it for chaining.
 */
package io.moreless.tide2.util

import android.content.Context

import io.moreless.tide2.R
import io.moreless.tide2.model.time.Duration
import io.moreless.tide2.model.time.TimeOfDay

import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Pinned to epoch millisecond 0 in the default time zone. It must stay above startWeekDay and
 * startJulianDay, because top-level properties initialize in textual order.
 */
private val referenceCalendar: Calendar = Calendar.getInstance().setMillis(0)

/**
 * Changes the receiver in place, so weekOffset and weekIndex for this calendar change with it.
 */
fun Calendar.withLocaleFirstDay(): Calendar {
    // Other locales keep the calendar's own first day.
    if (Locale.getDefault().language.equals("zh", ignoreCase = true)) {
        firstDayOfWeek = Calendar.MONDAY
    }
    return this
}

/**
 * Ignores the calendar's current time. It sets the calendar to now minus one day, and the
 * calendar keeps that value.
 */
fun Calendar.yesterday(): Date {
    time = Date()
    // Field 5 is the day of month, and add rolls the month and year, so a call made on March 1
    // gives the last day of February.
    add(5, -1)
    return time
}

/**
 * Clears hour, minute, second and millisecond, leaving local midnight of the same date.
 */
fun Calendar.clearTimeOfDay(): Calendar {
    set(11, 0)
    clear(12)
    clear(13)
    clear(14)
    return this
}

fun Calendar.toTimeOfDay(): TimeOfDay {
    return TimeOfDay(this)
}

fun Calendar.hourOfDay(): Float {
    // Gives the whole hour only, so 14:59 gives 14.0.
    return get(11).toFloat()
}

fun Calendar.setTimeOfDay(timeOfDay: TimeOfDay): Calendar {
    set(11, timeOfDay.hour)
    set(12, timeOfDay.minute)
    set(13, timeOfDay.second)
    // Clearing milliseconds leaves the result exactly on the given second.
    clear(14)
    return this
}

/**
 * These are the epoch's weekday and Julian day in the local zone. daysSinceStart and weekIndex
 * count from this date.
 */
private val startWeekDay: Int = referenceCalendar.get(7)
/**
 * Both values are fixed when the file's properties initialize, using the default time zone at that
 * moment.
 */
private val startJulianDay: Int = referenceCalendar.julianDayNumber()

// Julian day number of the calendar's date
fun Calendar.julianDayNumber(): Int {
    // Month offsets turn January and February into months 13 and 14 of the previous year, so leap
    // days fall at the end of the counted year. Example: 1970-01-01 gives a = 1, y = 6769, m = 10
    // and a result of 2440588.
    val year = get(1)
    // Calendar months are zero-based, so one is added.
    val month = get(2) + 1
    val day = get(5)
    val a = (14 - month) / 12
    val y = year + 4800 - a
    val m = month + (12 * a) - 3
    return day + (((153 * m) + 2) / 5) + (365 * y) + (y / 4) - (y / 100) + (y / 400) - 32045
}

/**
 * Counts whole local days since the epoch date. It is negative for earlier dates.
 */
fun Calendar.daysSinceStart(): Int {
    return julianDayNumber() - startJulianDay
}

fun Calendar.weekOffset(): Int {
    // Example: if the epoch date is a Thursday (5) and weeks start on Monday (2), the offset is 3.
    return startWeekDay - firstDayOfWeek
}

/**
 * Shifts so weeks break on the calendar's first day of week. Integer division truncates toward
 * zero, so dates before the epoch fold into week 0.
 */
fun Calendar.weekIndex(): Int {
    // With offset 3, day 4 (a Monday) gives (4 + 3) / 7 = 1, the first day of week 1.
    return (daysSinceStart() + weekOffset()) / 7
}

/**
 * Returns the percentage of the day elapsed, from 0 up to but not including 100. For example,
 * 12:00:00.000 gives 50.
 */
fun Calendar.dayFraction(): Float {
    val unit = TimeUnit.HOURS
    val hoursms = unit.toMillis(get(11).toLong()) +
            TimeUnit.MINUTES.toMillis(get(12).toLong()) +
            TimeUnit.SECONDS.toMillis(get(13).toLong()) +
            get(14)
    // Example: 18:00:00.000 gives 64,800,000 / 86,400,000 × 100 = 75.
    return (hoursms / unit.toMillis(24).toFloat()) * 100
}

/** [dayFraction] of [calendar], in the form Java callers use. */
fun getDayFraction(calendar: Calendar): Float = calendar.dayFraction()

/** The time of day of [calendar] as the percentage of the day elapsed, the same as [dayFraction]. */
fun timeOfDay(calendar: Calendar): Float = calendar.dayFraction()

/**
 * Positive when this calendar is later than otherDate.
 */
fun Calendar.durationBetween(otherDate: Calendar): Duration {
    return Duration(timeInMillis - otherDate.timeInMillis)
}

fun Calendar.setDate(date: Date): Calendar {
    time = date
    return this
}

/**
 * Starting from millis 0, adding days uses the calendar's zone. The result is that day at the
 * zone's epoch-relative time of day, not necessarily midnight.
 */
fun Calendar.setDaysFromEpoch(daysSinceEpoch: Int): Calendar {
    timeInMillis = 0
    add(5, daysSinceEpoch)
    return this
}

fun Calendar.setMillis(millis: Long): Calendar {
    timeInMillis = millis
    return this
}

fun Calendar.greeting(context: Context): String {
    return greetingFor(context)
}

/**
 * The hour bands are half-open. 17:00 to 17:30 counts as afternoon and 17:31 to 17:59 as dusk.
 * The final else is reached only for an hour outside 0..23.
 */
fun Calendar.greetingFor(context: Context): String {
    val hourOfDay = get(11)
    val greeting: String

    if (0 <= hourOfDay && 5 > hourOfDay) {
        greeting = context.getString(R.string.label_greeting_night)
    } else if (5 <= hourOfDay && 11 > hourOfDay) {
        greeting = context.getString(R.string.label_greeting_morning)
    } else if (11 <= hourOfDay && 14 > hourOfDay) {
        greeting = context.getString(R.string.label_greeting_noon)
    } else if (14 <= hourOfDay && 17 > hourOfDay) {
        greeting = context.getString(R.string.label_greeting_afternoon)
    } else if (17 <= hourOfDay && 18 > hourOfDay) {
        if (get(12) <= 30) {
            greeting = context.getString(R.string.label_greeting_afternoon)
        } else {
            greeting = context.getString(R.string.label_greeting_dusk)
        }
    } else if (18 <= hourOfDay && 20 > hourOfDay) {
        greeting = context.getString(R.string.label_greeting_dusk)
    } else if (20 <= hourOfDay && 24 > hourOfDay) {
        greeting = context.getString(R.string.label_greeting_midnight)
    } else {
        greeting = context.getString(R.string.label_greeting_under_sky)
    }
    return greeting
}
