/*
 * Turns durations into localized plural strings, choosing between minutes, whole hours and decimal
 * hours, and formats a focus timer as a minutes-and-seconds clock. In the hour-based formatters,
 * an hour or more is shown in hours only when showHours is set. A decimal is used only when the
 * fractional hour rounds to at least one tenth.
 */
package io.moreless.tide2.util;

import android.content.res.Resources;

import io.moreless.tide2.R;
import io.moreless.tide2.model.time.Duration;
import io.moreless.tide3.focus.DurationTimerPolicy;
import io.moreless.tide3.focus.FocusSessionController;
import io.moreless.tide3.focus.TimerRecord;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class DurationFormatKt {

    public static final String formatDuration(Duration duration, Resources res) {
        // Mask 4 makes the helper replace the false flag with true, so hours are shown here.
        return formatHoursAndMinutes$default(TimeUnit.MILLISECONDS, res, duration.getTimeMillis(), false, 4, null);
    }

    public static final long convertDuration(TimeUnit unit, Duration duration) {
        return unit.convert(duration.getTimeMillis(), TimeUnit.MILLISECONDS);
    }

    /**
     * Bit 4 of i forces showHours to true before delegating, and the other bits change nothing.
     */
    public static String formatHoursAndMinutes$default(TimeUnit timeUnit, Resources resources, long duration, boolean showHours, int i, Object obj) {
        if ((i & 4) != 0) {
            showHours = true;
        }
        return formatHoursAndMinutes(timeUnit, resources, duration, showHours);
    }

    public static final String formatHoursAndMinutes(TimeUnit unit, Resources res, long duration, boolean showHours) {
        // The seconds are rounded to the nearest minute, so 90 seconds becomes 2 minutes, whereas
        // the medium and compact formatters truncate. For example, 5,400,000 ms gives 5400 s,
        // which is 90 minutes or 1.5 hours. The fraction 0.5 rounds to 5 tenths, so the decimal
        // plural is used with quantity ceil(1.5) = 2 and value 1.5.
        int minutes = kotlin.math.MathKt.roundToInt(unit.toSeconds(duration) / 60.0);
        double hours = minutes / 60.0;
        if (hours >= 1 && showHours) {
            // Show a decimal hour count only when the fraction rounds to at least a tenth
            if (Math.round(hours % 1 * 10) > 0L) {
                return res.getQuantityString(R.plurals.label_num_hours_decimal, (int) Math.ceil(hours),
                        Double.valueOf(hours));
            }
            // This is reached when the fraction rounds to zero tenths, so 62 minutes (1.033 hours)
            // shows as 1 hour.
            int wholeHours = (int) hours;
            return res.getQuantityString(R.plurals.label_num_hours, wholeHours, Integer.valueOf(wholeHours));
        }
        return res.getQuantityString(R.plurals.label_num_minutes, minutes, Integer.valueOf(minutes));
    }

    public static String formatMediumDuration(TimeUnit timeUnit, Resources resources, long duration, boolean showHours, int i, Object obj) {
        if ((i & 4) != 0) {
            showHours = true;
        }
        return formatMediumDuration(timeUnit, resources, duration, showHours);
    }

    public static final String formatMediumDuration(TimeUnit unit, Resources res, long duration, boolean showHours) {
        // toMinutes truncates, so 119 seconds counts as 1 minute.
        long minutes = unit.toMinutes(duration);
        double hours = minutes / 60.0;
        if (hours >= 1 && showHours) {
            if (Math.round(hours % 1 * 10) > 0L) {
                return res.getQuantityString(R.plurals.label_num_hours_decimal_medium_abbrev,
                        (int) Math.ceil(hours), Double.valueOf(hours));
            }
            int wholeHours = (int) hours;
            return res.getQuantityString(R.plurals.label_num_hours_medium_abbrev, wholeHours,
                    Integer.valueOf(wholeHours));
        }
        return res.getQuantityString(R.plurals.label_num_minutes_medium_abbrev, (int) minutes,
                Long.valueOf(minutes));
    }

    public static final String formatCompactDuration(TimeUnit unit, Resources res, long duration, boolean showHours) {
        long minutes = unit.toMinutes(duration);
        double hours = minutes / 60.0;
        if (hours >= 1 && showHours) {
            if (Math.round(hours % 1 * 10) > 0L) {
                return res.getQuantityString(R.plurals.label_num_hours_decimal_medium_abbrev,
                        (int) Math.ceil(hours), Double.valueOf(hours));
            }
            int wholeHours = (int) hours;
            return res.getQuantityString(R.plurals.label_num_hours_medium_abbrev, wholeHours,
                    Integer.valueOf(wholeHours));
        }
        // The minute count is joined to a fixed unit label rather than a plural resource, so 1 and
        // 5 minutes use the same word.
        return minutes + " " + res.getString(R.string.label_unit_mins);
    }

    public static final String formatRemaining(FocusSessionController controller) {
        if (controller.getSession() == null) {
            return "";
        }
        TimerRecord session = controller.getSession();
        long elapsed = session.getElapsedNow();
        DurationTimerPolicy policy = controller.getTimerPolicy();
        long seconds;
        // With an infinite policy the clock counts up and shows elapsed time, while a null policy
        // takes the other branch.
        if (policy != null && policy.isInfinite()) {
            seconds = TimeUnit.MILLISECONDS.toSeconds(elapsed);
        } else {
            TimerRecord currentSession = controller.getSession();
            seconds = TimeUnit.MILLISECONDS.toSeconds(currentSession.getPausedAt() - elapsed);
        }
        return formatClock(TimeUnit.SECONDS, seconds);
    }

    public static final String formatClock(TimeUnit unit, long duration) {
        long totalSeconds = unit.toSeconds(duration);
        long seconds = totalSeconds % 60;
        // Minutes are not wrapped at an hour, so 3725 seconds gives "62 : 05". Locale.ENGLISH
        // keeps the digits in ASCII whatever the device locale is.
        long minutes = totalSeconds / 60;
        return String.format(Locale.ENGLISH, "%02d : %02d", Long.valueOf(minutes), Long.valueOf(seconds));
    }
}
