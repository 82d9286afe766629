/*
 * Checks the period arithmetic of the statistics chart's PeriodType. From a base time it computes
 * the period's start, its end (one millisecond before the next period), the previous period's
 * start, and one axis item per unit inside the period. Expected times are built in the default
 * time zone with every Calendar field cleared, so they carry no stray minutes or milliseconds.
 * movePrevious and moveNext shift the period by one unit and recompute all three bounds and the
 * item list.
 */
package io.moreless.tide2.chart.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * The statistics screens page through periods that lie back to back: each period ends one
 * millisecond before the next one starts, and the previous period starts one unit earlier.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatPeriodRangeTest {

    /**
     * Months are zero-based Calendar constants. clear() zeroes every field first, including
     * milliseconds, which set() alone would leave at the current time.
     */
    private static long at(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, 0, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void monthPeriodCoversTheWholeCalendarMonth() {
        BaseStatChart.PeriodType month = BaseStatChart.PeriodType.Companion.createMonthType();
        month.setBaseTime(at(2024, Calendar.FEBRUARY, 15, 10));

        assertEquals(at(2024, Calendar.FEBRUARY, 1, 0), month.getStartTime());
        // Example: a base of 15 February 2024 10:00 gives 1 February 00:00 up to 1 March 00:00
        // minus 1 ms.
        assertEquals(at(2024, Calendar.MARCH, 1, 0) - 1L, month.getEndTime());
        assertEquals(at(2024, Calendar.JANUARY, 1, 0), month.getPrevStart());
        // One axis item per day of a leap February, labelled only on day 1 and every seventh day.
        assertEquals(29, month.getItemList().size());
        assertEquals("1", month.getItemList().get(0).getSecond());
        assertEquals("", month.getItemList().get(1).getSecond());
        assertEquals("28", month.getItemList().get(27).getSecond());
        // A period already past is not the current one.
        assertFalse(month.isCurrent());
    }

    @Test
    public void steppingBackAndForthKeepsPeriodsBackToBack() {
        BaseStatChart.PeriodType month = BaseStatChart.PeriodType.Companion.createMonthType();
        month.setBaseTime(at(2024, Calendar.MARCH, 20, 8));

        month.movePrevious();
        assertEquals(at(2024, Calendar.FEBRUARY, 1, 0), month.getStartTime());
        assertEquals(at(2024, Calendar.MARCH, 1, 0) - 1L, month.getEndTime());
        assertEquals(at(2024, Calendar.JANUARY, 1, 0), month.getPrevStart());

        // Going forward from February must rebuild a full March rather than reuse February's
        // length.
        month.moveNext();
        assertEquals(at(2024, Calendar.MARCH, 1, 0), month.getStartTime());
        assertEquals(at(2024, Calendar.FEBRUARY, 1, 0), month.getPrevStart());
        // March keeps its last two days although February, the period before, is shorter.
        assertEquals(at(2024, Calendar.APRIL, 1, 0) - 1L, month.getEndTime());
        // One item for each of March's 31 days.
        assertEquals(31, month.getItemList().size());
    }

    @Test
    public void dayPeriodStartsAtMidnight() {
        BaseStatChart.PeriodType day = BaseStatChart.PeriodType.Companion.createDayType();
        // At 23:00 on the year's last day the period still starts at that day's midnight, and its
        // end falls one millisecond before the next year begins.
        day.setBaseTime(at(2023, Calendar.DECEMBER, 31, 23));

        assertEquals(at(2023, Calendar.DECEMBER, 31, 0), day.getStartTime());
        assertEquals(at(2024, Calendar.JANUARY, 1, 0) - 1L, day.getEndTime());
        assertEquals(at(2023, Calendar.DECEMBER, 30, 0), day.getPrevStart());
    }
}
