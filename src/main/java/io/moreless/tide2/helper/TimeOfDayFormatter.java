/*
 * Computes the next calendar occurrence of a TimeOfDay and formats it as display text. Formatting
 * follows the device's 24-hour setting: 24-hour mode yields zero-padded hour and minute with
 * English digits, while 12-hour mode uses localized format resources. The $default methods fill
 * omitted arguments from the bit mask.
 */
package io.moreless.tide2.helper;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.RelativeSizeSpan;

import io.moreless.tide2.R;
import io.moreless.tide2.util.SpannableKt;
import io.moreless.tide2.model.time.TimeOfDay;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public final class TimeOfDayFormatter {

	public static final Calendar nextOccurrence(TimeOfDay timeOfDay, Calendar now) {
		// Works on a fresh default-zone calendar copied from now's instant, so the caller's
		// calendar is not changed.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(now.getTimeInMillis());

		calendar.set(Calendar.HOUR_OF_DAY, timeOfDay.getHour());
		calendar.set(Calendar.MINUTE, timeOfDay.getMinute());
		calendar.set(Calendar.SECOND, timeOfDay.getSecond());
		calendar.set(Calendar.MILLISECOND, 0);
		// Only a time already strictly past rolls to tomorrow; e.g. now 22:00 and target 07:00
		// give 07:00 next day, while an equal time returns today.
		if (now.compareTo(calendar) > 0) {
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		return calendar;
	}

	public static Calendar nextOccurrence$default(TimeOfDay timeOfDay, Calendar calendar, int i, Object obj) {
		// Bit 0 of the mask means now was omitted, so the current time is used.
		if ((i & 1) != 0) {
			calendar = Calendar.getInstance();
		}
		return nextOccurrence(timeOfDay, calendar);
	}

	public static final Spanned formatSpannedTime(TimeOfDay timeOfDay, Context context,
			float amRelativeSize) {
		if (DateFormat.is24HourFormat(context)) {
			// Locale.ENGLISH keeps ASCII digits whatever the user's locale.
			return SpannableString.valueOf(String.format(Locale.ENGLISH, "%02d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(timeOfDay.getHour()), Integer.valueOf(timeOfDay.getMinute())}, 2)));
		} else {
			SpannableStringBuilder result = SpannableStringBuilder.valueOf(new SimpleDateFormat(context.getString(R.string.date_format_clock_time), Locale.getDefault()).format(timeOfDay));
			// The AM/PM marker is appended separately so it can be scaled by amRelativeSize.
			SpannableKt.appendSpan(result, new SimpleDateFormat(" a", Locale.getDefault()).format(timeOfDay), new RelativeSizeSpan(amRelativeSize), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return result;
		}
	}

	public static String formatTime$default(TimeOfDay timeOfDay, Context context,
			boolean withAmOrPm, int i, Object obj) {
		// Bit 1 of the mask means withAmOrPm was omitted, so the marker is shown.
		if ((i & 2) != 0) {
			withAmOrPm = true;
		}
		return formatTime(timeOfDay, context, withAmOrPm);
	}

	public static final String formatTime(TimeOfDay timeOfDay, Context context, boolean withAmOrPm) {
		if (DateFormat.is24HourFormat(context)) {
			return String.format(Locale.ENGLISH, "%02d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(timeOfDay.getHour()), Integer.valueOf(timeOfDay.getMinute())}, 2));
		}
		// Picks the clock format with or without the AM/PM marker.
		String format = context.getString(withAmOrPm ? R.string.date_format_clock_time_marker : R.string.date_format_clock_time);
		return new SimpleDateFormat(format, Locale.getDefault()).format(timeOfDay);
	}
}
