/*
 * Represents a calendar date as plain year, month and day, with a dashed string form and a packed
 * integer form that can both be parsed back.
 */
package io.moreless.tide2.model.time

data class GregorianDate(val year: Int, val month: Int, val day: Int) {

    val displayable: String
        get() = "$year-${month.toString().padStart(2, '0')}-${day.toString().padStart(2, '0')}"

    /**
     * Packs the fields as decimal digits: year 7, month 3, day 9 gives 70309, and fromNumeric
     * reverses this by division and remainder.
     */
    val numeric: Int
        get() = year * 10000 + month * 100 + day

    companion object {
        fun fromNumeric(numeric: Int): GregorianDate? {
            // Zero and negative input yield null; other values are split without checking month or
            // day ranges.
            if (numeric <= 0) {
                return null
            }
            val day = numeric % 100
            val month = (numeric / 100) % 100
            val year = numeric / 10000
            return GregorianDate(year, month, day)
        }

        fun fromString(string: String): GregorianDate? {
            // Needs exactly three dash-separated parts, so a leading minus sign on the year makes
            // four parts and yields null.
            val splits = string.split(*charArrayOf('-'))
            if (splits.size != 3) {
                return null
            }
            val day = splits[2].toIntOrNull()?.takeIf { it in 1..31 } ?: return null
            val month = splits[1].toIntOrNull()?.takeIf { it in 1..12 } ?: return null
            val year = splits[0].toIntOrNull() ?: return null
            return GregorianDate(year, month, day)
        }
    }

}
