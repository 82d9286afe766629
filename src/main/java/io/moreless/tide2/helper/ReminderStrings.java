/*
 * Maps a reminder's type to string-array resources, one method for titles and one for message
 * hints, both using the same mapping. "sleep" and "bedtime" share the sleep arrays, "meditation"
 * uses the relax arrays, and any other type, unknown ones included, falls back to the focus
 * arrays.
 */
package io.moreless.tide2.helper;

import android.content.Context;

import io.moreless.tide2.R;
import io.moreless.tide2.model.Reminder;

public final class ReminderStrings {
	public static final String[] getReminderTitles(Reminder reminder, Context context) {
		// A Java switch on a null String throws NullPointerException, so the reminder type must be
		// non-null.
		switch (reminder.getType()) {
			case "daily_note":
				return context.getResources().getStringArray(R.array.stat_title_reminder_daily_note_hint);
			case "sleep":
			case "bedtime":
				return context.getResources().getStringArray(R.array.stat_title_reminder_sleep_hint);
			case "breath":
				return context.getResources().getStringArray(R.array.stat_title_reminder_breath_hint);
			case "meditation":
				return context.getResources().getStringArray(R.array.stat_title_reminder_relax_hint);
			default:
				return context.getResources().getStringArray(R.array.stat_title_reminder_focus_hint);
		}
	}

	public static final String[] getReminderHints(Reminder reminder, Context context) {
		// Keep these cases in step with getReminderTitles so a title and its hint come from
		// matching arrays.
		switch (reminder.getType()) {
			case "daily_note":
				return context.getResources().getStringArray(R.array.stat_message_reminder_daily_note_hint);
			case "sleep":
			case "bedtime":
				return context.getResources().getStringArray(R.array.stat_message_reminder_sleep_hint);
			case "breath":
				return context.getResources().getStringArray(R.array.stat_message_reminder_breath_hint);
			case "meditation":
				return context.getResources().getStringArray(R.array.stat_message_reminder_relax_hint);
			default:
				return context.getResources().getStringArray(R.array.stat_message_reminder_focus_hint);
		}
	}
}
