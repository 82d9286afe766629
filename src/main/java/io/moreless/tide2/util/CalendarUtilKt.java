package io.moreless.tide2.util;

import android.content.Context;

import io.moreless.tide2.R;
import io.moreless.tide2.model.time.Duration;
import io.moreless.tide2.model.time.TimeOfDay;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.text.StringsKt;

public final class CalendarUtilKt {

    /**
     * Pinned to epoch millisecond 0 in the default time zone. It must stay above startWeekDay and
     * startJulianDay, because static fields initialize in textual order.
     */
    private static final Calendar referenceCalendar = setMillis(Calendar.getInstance(), 0);

    public static final Calendar withLocaleFirstDay(Calendar $this$withLocaleFirstDay) {
        // Field 2 is Calendar.MONDAY. Other locales keep the calendar's own first day.
        if (StringsKt.lIIII(Locale.getDefault().getLanguage(), "zh", true)) {
            $this$withLocaleFirstDay.setFirstDayOfWeek(2);
        }
        return $this$withLocaleFirstDay;
    }

    /**
     * Ignores the calendar's current time. It sets the calendar to now minus one day, and the
     * calendar keeps that value.
     */
    public static final Date yesterday(Calendar $this$yesterday) {
        $this$yesterday.setTime(new Date());
        $this$yesterday.add(5, -1);
        return $this$yesterday.getTime();
    }

    /**
     * Clears hour, minute, second and millisecond, leaving local midnight of the same date.
     */
    public static final Calendar clearTimeOfDay(Calendar $this$clearTimeOfDay) {
        $this$clearTimeOfDay.set(11, 0);
        $this$clearTimeOfDay.clear(12);
        $this$clearTimeOfDay.clear(13);
        $this$clearTimeOfDay.clear(14);
        return $this$clearTimeOfDay;
    }

    public static final TimeOfDay toTimeOfDay(Calendar $this$toTimeOfDay) {
        return new TimeOfDay($this$toTimeOfDay);
    }

    public static final float hourOfDay(Calendar $this$hourOfDay) {
        return $this$hourOfDay.get(11);
    }

    public static final Calendar setTimeOfDay(Calendar $this$setTimeOfDay, TimeOfDay timeOfDay) {
        $this$setTimeOfDay.set(11, timeOfDay.getHour());
        $this$setTimeOfDay.set(12, timeOfDay.getMinute());
        $this$setTimeOfDay.set(13, timeOfDay.getSecond());
        $this$setTimeOfDay.clear(14);
        return $this$setTimeOfDay;
    }

    /**
     * These are the epoch's weekday and Julian day in the local zone. daysSinceStart and weekIndex
     * count from this date.
     */
    private static final int startWeekDay = referenceCalendar.get(7);
    private static final int startJulianDay = julianDayNumber(referenceCalendar);

    // Julian day number of the calendar's date
    public static final int julianDayNumber(Calendar $this$julianDayNumber) {
        int year = $this$julianDayNumber.get(1);
        int month = $this$julianDayNumber.get(2) + 1;
        int day = $this$julianDayNumber.get(5);
        int a = ((14 - month) / 12);
        int y = year + 4800 - a;
        int m = month + (12 * a) - 3;
        return day + (((153 * m) + 2) / 5) + (365 * y) + (y / 4) - (y / 100) + (y / 400) - 32045;
    }

    /**
     * Counts whole local days since the epoch date. It is negative for earlier dates.
     */
    public static final int daysSinceStart(Calendar $this$daysSinceStart) {
        return julianDayNumber($this$daysSinceStart) - startJulianDay;
    }

    public static final int weekOffset(Calendar $this$weekOffset) {
        return startWeekDay - $this$weekOffset.getFirstDayOfWeek();
    }

    /**
     * Shifts so weeks break on the calendar's first day of week. Integer division truncates toward
     * zero, so dates before the epoch fold into week 0.
     */
    public static final int weekIndex(Calendar $this$weekIndex) {
        return (daysSinceStart($this$weekIndex) + weekOffset($this$weekIndex)) / 7;
    }

    /**
     * Returns the percentage of the day elapsed, from 0 up to but not including 100. For example,
     * 12:00:00.000 gives 50.
     */
    public static final float dayFraction(Calendar $this$dayFraction) {
        TimeUnit unit = TimeUnit.HOURS;
        long hoursms = unit.toMillis($this$dayFraction.get(11)) +
                TimeUnit.MINUTES.toMillis($this$dayFraction.get(12)) +
                TimeUnit.SECONDS.toMillis($this$dayFraction.get(13)) +
                $this$dayFraction.get(14);
        return (hoursms / (float) unit.toMillis(24)) * 100;
    }

    /**
     * Positive when this calendar is later than otherDate.
     */
    public static final Duration durationBetween(Calendar $this$durationBetween, Calendar otherDate) {
        return new Duration($this$durationBetween.getTimeInMillis() - otherDate.getTimeInMillis());
    }

    public static final Calendar setDate(Calendar $this$setDate, Date date) {
        $this$setDate.setTime(date);
        return $this$setDate;
    }

    /**
     * Starting from millis 0, adding days uses the calendar's zone. The result is that day at the
     * zone's epoch-relative time of day, not necessarily midnight.
     */
    public static final Calendar setDaysFromEpoch(Calendar $this$setDaysFromEpoch, int daysSinceEpoch) {
        $this$setDaysFromEpoch.setTimeInMillis(0);
        $this$setDaysFromEpoch.add(5, daysSinceEpoch);
        return $this$setDaysFromEpoch;
    }

    public static final Calendar setMillis(Calendar $this$setMillis, long millis) {
        $this$setMillis.setTimeInMillis(millis);
        return $this$setMillis;
    }

    public static final String greeting(Calendar $this$greeting, Context context) {
        return greetingFor($this$greeting, context);
    }

    /**
     * The hour bands are half-open. 17:00 to 17:30 counts as afternoon and 17:31 to 17:59 as dusk.
     * The final else is reached only for an hour outside 0..23.
     */
    public static final String greetingFor(Calendar $this$greeting, Context context) {
        int hourOfDay = $this$greeting.get(11);
        String greeting;

        if (0 <= hourOfDay && 5 > hourOfDay) {
            greeting = context.getString(R.string.label_greeting_night);
        } else if (5 <= hourOfDay && 11 > hourOfDay) {
            greeting = context.getString(R.string.label_greeting_morning);
        } else if (11 <= hourOfDay && 14 > hourOfDay) {
            greeting = context.getString(R.string.label_greeting_noon);
        } else if (14 <= hourOfDay && 17 > hourOfDay) {
            greeting = context.getString(R.string.label_greeting_afternoon);
        } else if (17 <= hourOfDay && 18 > hourOfDay) {
            if ($this$greeting.get(12) <= 30) {
                greeting = context.getString(R.string.label_greeting_afternoon);
            } else {
                greeting = context.getString(R.string.label_greeting_dusk);
            }
        } else if (18 <= hourOfDay && 20 > hourOfDay) {
            greeting = context.getString(R.string.label_greeting_dusk);
        } else if (20 <= hourOfDay && 24 > hourOfDay) {
            greeting = context.getString(R.string.label_greeting_midnight);
        } else {
            greeting = context.getString(R.string.label_greeting_under_sky);
        }
        return greeting;
    }
}
