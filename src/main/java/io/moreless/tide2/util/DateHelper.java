/*
 * Static helpers for java.util.Date: clock-style and yyyy-MM-dd formatting, parsing, millisecond
 * arithmetic with Duration, and day and range checks. The yyyy-MM-dd format comes from a lazily
 * built holder created in the static block. getIsoFormat reads it with the property reference at
 * index 0 of delegatedProperties, so both fields must be set before any format or parse call,
 * which class initialization ensures.
 */
package io.moreless.tide2.util;

import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import io.moreless.tide2.preferences.AppPreferences;
import io.moreless.tide2.model.time.Duration;
import io.moreless.tide2.model.time.GregorianDate;
import io.moreless.tide3.focus.focusscreen.ApplicationHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.NoSuchElementException;

public final class DateHelper {
    /**
     * Property references handed to the lazy holders' getValue; index 0 names the ISO format and
     * index 1 the condensed one.
     */
    static final kotlin.reflect.KProperty[] delegatedProperties;
    private static final ThreadLocalDelegate lazyIsoFormat;

    static {
        kotlin.reflect.KProperty[] properties = new kotlin.reflect.KProperty[2];
        kotlin.jvm.internal.PropertyReference0Impl isoFormatProperty = new kotlin.jvm.internal.PropertyReference0Impl(DateHelper.class, "gregorianDateFormat",
                "getGregorianDateFormat()Ljava/text/SimpleDateFormat;", 1);
        kotlin.jvm.internal.Reflection.property0(isoFormatProperty);
        properties[0] = isoFormatProperty;
        kotlin.jvm.internal.PropertyReference0Impl condensedFormatProperty = new kotlin.jvm.internal.PropertyReference0Impl(DateHelper.class, "condensedGregorianDateFormat",
                "getCondensedGregorianDateFormat()Ljava/text/SimpleDateFormat;", 1);
        kotlin.jvm.internal.Reflection.property0(condensedFormatProperty);
        properties[1] = condensedFormatProperty;
        delegatedProperties = properties;
        lazyIsoFormat = ThreadLocalKt.lazyThreadLocal(IsoFormatSupplier.INSTANCE);
        // The condensed format's lazy holder is created but not kept
        ThreadLocalKt.lazyThreadLocal(IsoFormatFactory.INSTANCE);
    }

    public static final String formatTime(Date date) {
        // Follows the device's 24-hour setting, so a quarter past two in the afternoon prints as
        // 14:15 or as 02:15PM, with the marker text following the default locale.
        return new SimpleDateFormat(DateFormat.is24HourFormat(ApplicationHolder.getApplication()) ? "HH:mm"
                : "hh:mmaa", Locale.getDefault()).format(Long.valueOf(date.getTime()));
    }

    public static final Date getSavedDate(SharedPreferences preferences) {
        // Reads the debug date preference; when it is set, its yyyy-MM-dd text is parsed to local
        // midnight of that day, otherwise the current moment is returned.
        GregorianDate date = prefs.delegate.CacheStore.read(preferences, AppPreferences.INSTANCE.getDebugDate());
        if (date != null) {
            return parseIsoDate(date.getDisplayable());
        }
        return new Date();
    }

    public static final Date first(Date... dates) {
        // Returns the first date strictly after the epoch; an empty array, or one where no date
        // qualifies, throws, and a null element throws NullPointerException.
        for (Date date : dates) {
            if (isAfterEpoch(date)) {
                return date;
            }
        }
        throw new NoSuchElementException("Array contains no element matching the predicate.");
    }

    /** The first of dates that is set and after the epoch; throws NoSuchElementException when none is. */
    public static final Date firstValidDate(Date... dates) {
        return DatesKt.firstValidDate(dates);
    }

    /** The time between two dates, whichever comes first. */
    public static final Duration between(Date first, Date second) {
        return UserStatusKt.between(first, second);
    }

    public static final String formatIsoDate(Date date) {
        return getIsoFormat().format(date);
    }

    public static final boolean isToday(Date date) {
        return DateUtils.isToday(date.getTime());
    }

    public static final Duration minus(Date date, Date other) {
        // Positive when date is later than other, negative otherwise.
        return new Duration(date.getTime() - other.getTime());
    }

    public static final Date minus(Date date, Duration duration) {
        return new Date(date.getTime() - duration.getTimeMillis());
    }

    public static final Date plus(Date date, Duration duration) {
        return new Date(date.getTime() + duration.getTimeMillis());
    }

    /** Parse an ISO date to Date. */
    public static final Date parseIsoDate(String s) {
        try {
            return getIsoFormat().parse(s);
        } catch (Throwable e) {
            // ParseException reaches callers unchecked; the throw keyword only satisfies the
            // compiler, since sneakyThrow never returns.
            throw sneakyThrow(e);
        }
    }

    public static final boolean isAfterEpoch(Date date) {
        // A date exactly at the epoch, time 0, counts as not after it.
        return date.getTime() > 0L;
    }

    public static final boolean isNowBetween(Date beginDate, Date endDate) {
        // Both bounds are inclusive; a missing bound gives false, and a begin later than end can
        // never hold.
        if (beginDate != null && endDate != null) {
            Date now = new Date();
            if (now.before(beginDate)) {
                return false;
            }
            return !now.after(endDate);
        }
        return false;
    }

    public static final boolean isSameDay(Date date, Date that) {
        // Uses the default time zone; because it compares year and day-of-year, day 40 of two
        // different years is not the same day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTime(that);
        int thatYear = calendar.get(Calendar.YEAR);
        int thatDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        return year == thatYear && dayOfYear == thatDayOfYear;
    }

    private static final SimpleDateFormat getIsoFormat() {
        // Passes no receiver and the ISO property reference; the holder returns the
        // SimpleDateFormat built by IsoFormatSupplier.
        return (SimpleDateFormat) lazyIsoFormat.getValue(null, delegatedProperties[0]);
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable leaves unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
