package io.moreless.tide2.model.time

import org.junit.Assert.assertEquals
import org.junit.Test

/** The debug date is stored as its displayable text and read back with fromString. */
class GregorianDateTest {
    @Test
    fun displayableTextParsesBack() {
        val date = GregorianDate(2024, 3, 7)
        assertEquals("2024-03-07", date.displayable)
        assertEquals(date, GregorianDate.fromString(date.displayable))
    }
}
