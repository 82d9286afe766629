/*
 * Produces localized text for durations, chooses time-of-day patterns and settles the first day of
 * the week. Durations go through plural resources: under an hour as minutes, whole hours as hours,
 * and otherwise hours plus minutes joined by a space. Seconds under a minute are shown as seconds
 * and are otherwise cut to whole minutes. The week start and time patterns read app preferences
 * through CacheStore. The week start is written back the first time it is derived from the region.
 * The short public methods at the end only delegate to these formatters.
 */
package io.moreless.tide2.download;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.format.DateFormat;

import io.moreless.tide2.R;
import java.util.Calendar;
import java.util.Locale;

import io.moreless.tide2.preferences.AppPreferences;
import io.moreless.tide2.util.CalendarUtilKt;
import io.moreless.tide2.util.LocaleUtilsKt;
import prefs.delegate.CacheStore;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class TimeFormats {

    public static final String formatShortDuration(Context context, long minutes) {
        // The cast to int keeps only the low 32 bits of very large values.
        return formatShortDuration(context, (int) minutes);
    }

    public static final String formatShortDuration(Context context, int minutes) {
        Resources resources = context.getResources();
        // For example, 45 gives the minutes form, 120 gives 2 hours, and 135 gives 2 hours plus 15
        // minutes.
        if (minutes < 60) {
            // The count is passed twice: once to pick the plural form and once as the format
            // argument.
            return resources.getQuantityString(R.plurals.label_num_minutes_abbrev, minutes, minutes);
        } else if (minutes % 60 == 0) {
            return resources.getQuantityString(R.plurals.label_num_hours_abbrev, minutes / 60, minutes / 60);
        } else {
            int hours = minutes / 60;
            int remainingMinutes = minutes % 60;
            // For 135, hours is 2 and remainingMinutes is 15, and the two texts are joined with a
            // space.
            return resources.getQuantityString(R.plurals.label_num_hours_abbrev, hours, hours) + " " + resources.getQuantityString(R.plurals.label_num_minutes_abbrev, remainingMinutes, remainingMinutes);
        }
    }

    public static final String formatSecondsMedium(Context context, long seconds) {
        Resources resources = context.getResources();
        if (seconds < 60) {
            return resources.getQuantityString(R.plurals.label_num_seconds_abbrev, (int) seconds, (int) seconds);
        }
        // Leftover seconds are dropped by integer division. For example, 150 s becomes 2 minutes
        // and 3600 s becomes 60 minutes, shown as 1 hour.
        return formatMediumDuration(context, (int) (seconds / 60));
    }

    public static final String formatMediumDuration(Context context, int minutes) {
        Resources resources = context.getResources();
        if (minutes < 60) {
            return resources.getQuantityString(R.plurals.label_num_minutes_medium_abbrev, minutes, minutes);
        } else if (minutes % 60 == 0) {
            return resources.getQuantityString(R.plurals.label_num_hours_medium_abbrev, minutes / 60, minutes / 60);
        } else {
            int hours = minutes / 60;
            int remainingMinutes = minutes % 60;
            // Adding the char ' ' to a String inserts a single space, the same as the short form.
            return resources.getQuantityString(R.plurals.label_num_hours_medium_abbrev, hours, hours) + ' ' + resources.getQuantityString(R.plurals.label_num_minutes_medium_abbrev, remainingMinutes, remainingMinutes);
        }
    }

    public static final int getWeekStartDay(Context context) {
        // Only the exact values "sun" and "mon" count. Anything else, including no stored value,
        // falls through to the regional default.
        String weekStart = CacheStore.read(SharedPreferencesHolder.INSTANCE.get(context), AppPreferences.INSTANCE.getWeekStart());
        if ("sun".equals(weekStart)) {
            return Calendar.SUNDAY;
        }
        if ("mon".equals(weekStart)) {
            return Calendar.MONDAY;
        }
        // No stored choice yet: pick one from the region and remember it.
        Locale locale;
        // From API 24 the first entry of the locale list is used; earlier versions have only the
        // single configuration locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        String country = locale.getCountry();
        // Only the seven listed country codes get Sunday. Every other code, including an empty
        // one, gets Monday. Because the choice is stored, a later change of region no longer
        // alters it.
        if (ArraysKt.contains(new String[]{"US", "CA", "IN", "JP", "HK", "MO", "TW"}, country)) {
            CacheStore.write(SharedPreferencesHolder.INSTANCE.get(context), AppPreferences.INSTANCE.getWeekStart(), "sun");
            return Calendar.SUNDAY;
        } else {
            CacheStore.write(SharedPreferencesHolder.INSTANCE.get(context), AppPreferences.INSTANCE.getWeekStart(), "mon");
            return Calendar.MONDAY;
        }
    }

    public static final String getTimePattern(Context context) {
        // A 24-hour system setting wins regardless of language, and no preference is read.
        if (DateFormat.is24HourFormat(context)) {
            return "HH:mm";
        } else {
            // The app's language preference comes first. When it is unset, findUnsupportedLocale
            // on the system resources is used instead.
            Locale locale = CacheStore.read(SharedPreferencesHolder.INSTANCE.get(context), AppPreferences.INSTANCE.getLanguage());
            if (locale == null) locale = LocaleUtilsKt.findUnsupportedLocale(Resources.getSystem());

            // The comparison is null-safe, so a missing locale gets the hour-first pattern.
            // Chinese puts the am/pm marker before the hour.
            if (Intrinsics.areEqual(locale != null ? locale.getLanguage() : null, Locale.CHINESE.getLanguage())) {
                return "aahh:mm";
            }
            return "hh:mmaa";
        }
    }

    /**
     * Gives the same choice as getTimePattern, with a space between the am/pm marker and the time.
     */
    public static final String getTimePatternWithSpace(Context context) {
        if (DateFormat.is24HourFormat(context)) {
            return "HH:mm";
        } else {
            Locale locale = CacheStore.read(SharedPreferencesHolder.INSTANCE.get(context), AppPreferences.INSTANCE.getLanguage());
            if (locale == null) locale = LocaleUtilsKt.findUnsupportedLocale(Resources.getSystem());

            if (Intrinsics.areEqual(locale != null ? locale.getLanguage() : null, Locale.CHINESE.getLanguage())) {
                return "aa hh:mm";
            }
            return "hh:mm aa";
        }
    }

    public static final Calendar createReferenceCalendar() {
        // The instance uses the default zone and the current time. Only year, month and day are
        // set here; the time-of-day fields are left to clearTimeOfDay.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 2016);
        calendar.set(Calendar.MONTH, Calendar.FEBRUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        CalendarUtilKt.clearTimeOfDay(calendar);
        return calendar;
    }

    // The call forms the charts, cards and records use for the formats above.

    /** Short text for whole minutes. */
    public static String formatDuration(Context context, long minutes) {
        // Shares the overflow behaviour of the long overload, since it passes the value straight
        // through.
        return formatShortDuration(context, minutes);
    }

    /** Short text for whole minutes. */
    public static String formatMinutes(Context context, int minutes) {
        return formatShortDuration(context, minutes);
    }

    /** Short text for whole minutes. */
    public static String format(Context context, int minutes) {
        return formatShortDuration(context, minutes);
    }

    /** Short text for a difference in whole minutes. */
    public static String durationText(Context context, long minutes) {
        return formatShortDuration(context, minutes);
    }

    /** Medium text for whole minutes. */
    public static String formatDurationMinutes(Context context, long minutes) {
        // The cast to int keeps only the low 32 bits of very large values before the medium
        // formatter runs.
        return formatMediumDuration(context, (int) minutes);
    }

    /** Medium text for seconds. */
    public static String toText(Context context, long seconds) {
        return formatSecondsMedium(context, seconds);
    }

    public static String timePattern(Context context) {
        return getTimePattern(context);
    }

    public static String timeFormat(Context context) {
        return getTimePattern(context);
    }

    public static String rangeFormat(Context context) {
        return getTimePatternWithSpace(context);
    }

    /**
     * Can store a default in preferences as a side effect, just like getWeekStartDay.
     */
    public static int firstDayOfWeek(Context context) {
        return getWeekStartDay(context);
    }

    /** The reference date the calendars and charts start from. */
    public static Calendar calendar() {
        // Every call builds a new Calendar, so callers may change the result freely.
        return createReferenceCalendar();
    }

    public static Calendar minDateCalendar() {
        return createReferenceCalendar();
    }

    public static Calendar firstMonth() {
        return createReferenceCalendar();
    }

    public static String pattern(Context context) {
        return getTimePattern(context);
    }

    public static String getPattern(Context context) {
        return getTimePattern(context);
    }

    /**
     * The tip of a record in the record lists: its length, which the record entity carries in
     * seconds.
     */
    public static String formatTip(Context context, long seconds) {
        return formatSecondsMedium(context, seconds);
    }

    public static String sleepTip(Context context, long seconds) {
        return formatTip(context, seconds);
    }

    /** The tip of a relax record: the length of its content, in minutes. */
    public static String formatRelaxTip(Context context, long minutes) {
        // Values under 60 are shown in minutes, and larger ones in hours and minutes as in
        // formatMediumDuration.
        return formatMediumDuration(context, (int) minutes);
    }

    public static String focusTip(Context context, long minutes) {
        return formatRelaxTip(context, minutes);
    }
}
