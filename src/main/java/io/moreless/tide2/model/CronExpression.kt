/*
 * Parses a cron text once into one BitSet per field, each bit marking an allowed value, so
 * matching a time is a few bit lookups. valueOf is the only way in. It throws ParseException on a
 * wrong field count, an unknown name, a bad number or step, or a value outside a field's range.
 * Equality and hashing use the text as written, so two spellings of the same rule are unequal.
 */
package io.moreless.tide2.model

import java.text.ParseException
import java.util.BitSet
import java.util.Calendar

/**
 * A cron rule that a splash is shown under (`cronLocal`, local wall-clock time).
 *
 * Accepts 5 fields (minute hour day-of-month month day-of-week), 6 fields (second first) or 7 fields
 * (year last). Each field takes `*`, `?`, numbers, `a-b` ranges, `,` lists and `/n` steps; months and
 * week days also take their three-letter English names. Day-of-week counts 0-7 (0 and 7 are Sunday)
 * in the 5-field form and 1-7 (1 is Sunday) in the 6 and 7-field forms, as crontab and Quartz do.
 */
class CronExpression private constructor(private val text: String) {

    private val seconds: BitSet
    private val minutes: BitSet
    private val hours: BitSet
    private val daysOfMonth: BitSet
    private val months: BitSet
    private val daysOfWeek: BitSet
    private val years: BitSet?
    private val anyDayOfMonth: Boolean
    private val anyDayOfWeek: Boolean

    init {
        // Splitting on whitespace runs after trimming keeps extra spaces from adding fields; an
        // empty text gives one field and fails the count check.
        val fields = text.trim().split(Regex("\\s+"))
        if (fields.size !in 5..7) {
            throw ParseException("Cron expression needs 5 to 7 fields: $text", 0)
        }
        val offset = if (fields.size == 5) 0 else 1
        // The 5-field form has no seconds, so only second 0 is allowed: 12:30:15 never matches,
        // 12:30:00 can.
        seconds = if (offset == 0) BitSet().apply { set(0) } else parseField(fields[0], 0, 59, null)
        minutes = parseField(fields[offset], 0, 59, null)
        hours = parseField(fields[offset + 1], 0, 23, null)
        daysOfMonth = parseField(fields[offset + 2], 1, 31, null)
        months = parseField(fields[offset + 3], 1, 12, MONTH_NAMES)
        // Stored with Calendar's numbering: SUNDAY = 1 ... SATURDAY = 7.
        daysOfWeek = if (offset == 0) {
            val zeroBased = parseField(fields[4], 0, 7, DAY_NAMES_ZERO_BASED)
            BitSet().apply {
                // For example, "0,7" sets bits 0 and 7, which both become 1 (Sunday), and "1-5"
                // becomes 2 to 6 (Monday to Friday).
                for (d in 0..7) if (zeroBased[d]) set(d % 7 + 1)
            }
        } else {
            parseField(fields[offset + 4], 1, 7, DAY_NAMES_ONE_BASED)
        }
        // Without a year field, years stays null and every year matches.
        years = if (fields.size == 7) parseField(fields[6], 1970, 2199, null) else null
        anyDayOfMonth = isAny(fields[offset + 2])
        anyDayOfWeek = isAny(fields[offset + 4])
    }

    fun expression(): String = text

    /** True when the calendar's time, to the second, falls under this rule. */
    fun matches(calendar: Calendar): Boolean {
        if (!seconds[calendar.get(Calendar.SECOND)]) return false
        if (!minutes[calendar.get(Calendar.MINUTE)]) return false
        if (!hours[calendar.get(Calendar.HOUR_OF_DAY)]) return false
        // Calendar counts months from 0, while the bits use 1 to 12.
        if (!months[calendar.get(Calendar.MONTH) + 1]) return false
        if (years != null && !years[calendar.get(Calendar.YEAR)]) return false
        // For "0 9 13 * 5" both day fields are restricted, so 9:00 matches on every 13th and on
        // every Friday.
        val dayOfMonth = daysOfMonth[calendar.get(Calendar.DAY_OF_MONTH)]
        val dayOfWeek = daysOfWeek[calendar.get(Calendar.DAY_OF_WEEK)]
        // As in crontab: when both day fields are restricted, either one may match.
        return when {
            anyDayOfMonth && anyDayOfWeek -> true
            anyDayOfMonth -> dayOfWeek
            anyDayOfWeek -> dayOfMonth
            else -> dayOfMonth || dayOfWeek
        }
    }

    override fun toString(): String = text

    override fun equals(other: Any?): Boolean = other is CronExpression && other.text == text

    override fun hashCode(): Int = text.hashCode()

    companion object {
        // Names map to 1 to 12, matching the numeric month range.
        private val MONTH_NAMES = listOf("JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC")
            .mapIndexed { i, name -> name to i + 1 }.toMap()
        private val DAY_NAMES_ZERO_BASED = listOf("SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT")
            .mapIndexed { i, name -> name to i }.toMap()
        private val DAY_NAMES_ONE_BASED = listOf("SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT")
            .mapIndexed { i, name -> name to i + 1 }.toMap()

        @JvmStatic
        @Throws(ParseException::class)
        fun valueOf(expression: String): CronExpression = CronExpression(expression)

        private fun isAny(field: String) = field == "*" || field == "?"

        // Comma-separated parts are unioned into one BitSet, so "1,5-7" sets 1, 5, 6 and 7.
        private fun parseField(field: String, min: Int, max: Int, names: Map<String, Int>?): BitSet {
            val bits = BitSet()
            for (part in field.split(',')) {
                val stepIndex = part.indexOf('/')
                val range = if (stepIndex >= 0) part.substring(0, stepIndex) else part
                // Steps never take names, and a part with no "/" uses step 1.
                val step = if (stepIndex >= 0) parseNumber(part.substring(stepIndex + 1), null, field) else 1
                if (step <= 0) throw ParseException("Bad step in cron field: $field", 0)
                val start: Int
                val end: Int
                if (range == "*" || range == "?") {
                    start = min
                    end = max
                } else if (range.indexOf('-') > 0) {
                    start = parseNumber(range.substringBefore('-'), names, field)
                    end = parseNumber(range.substringAfter('-'), names, field)
                } else {
                    start = parseNumber(range, names, field)
                    // A number with a step runs to the field's end, so minutes "5/15" give 5, 20,
                    // 35 and 50, while a lone "5" is just 5.
                    end = if (stepIndex >= 0) max else start
                }
                if (start < min || end > max || start > end) {
                    throw ParseException("Value out of range in cron field: $field", 0)
                }
                var v = start
                // For "10-30/10" this sets 10, 20 and 30.
                while (v <= end) {
                    bits.set(v)
                    v += step
                }
            }
            return bits
        }

        private fun parseNumber(value: String, names: Map<String, Int>?, field: String): Int {
            // Names are looked up case-insensitively before digits are tried, so "jan" and "1"
            // both give month 1.
            names?.get(value.uppercase())?.let { return it }
            return value.toIntOrNull() ?: throw ParseException("Bad value in cron field: $field", 0)
        }
    }
}
