/*
 * Groups one week's DayInfo entries under their epoch week number.
 */
package io.moreless.tide2.model.dailynote

data class WeekInfo(
    val epochWeek: Int,
    var week: Array<DayInfo>
) {
    // Days are compared by content, not by array identity.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as WeekInfo
        if (epochWeek != other.epochWeek) return false
        if (!week.contentEquals(other.week)) return false
        return true
    }

    override fun hashCode(): Int {
        // Mixes both fields so that weeks which are equal by content also hash alike.
        return epochWeek * 31 + week.contentHashCode()
    }
}
