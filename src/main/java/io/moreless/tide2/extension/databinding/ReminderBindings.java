/*
 * Turns a reminder's repeat days and type into localized labels for display. Named patterns take
 * priority: single shot, every day, weekdays and weekends. Any other set of days falls back to a
 * list of day names.
 */
package io.moreless.tide2.extension.databinding;

import android.content.Context;

import io.moreless.tide2.R;
import io.moreless.tide2.model.Reminder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;

import kotlin.collections.CollectionsKt;

public final class ReminderBindings {
    public static final String describeRepeatDays(Context context, int[] days) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEEE", Locale.getDefault());
        int length = days.length;
        int i = 0;
        String description;
        if ((length == 0 ? 1 : 0) != 0) {
            description = context.getString(R.string.label_reminder_repeat_singleshot);
        } else if (days.length == 7) {
            description = context.getString(R.string.label_reminder_repeat_everyday);
        } else if (days.length == 5 && Arrays.equals(days, Reminder.Companion.getWeekdays())) {
            description = context.getString(R.string.label_reminder_repeat_weekdays);
        } else if (days.length == 2 && Arrays.equals(days, Reminder.Companion.getWeekends())) {
            description = context.getString(R.string.label_reminder_repeat_weekends);
        } else {
            Collection dayNames = new ArrayList<>(days.length);
            int count = days.length;
            // Each value is used as a Calendar.DAY_OF_WEEK, so {2, 4} yields the names for Monday
            // and Wednesday in the default locale.
            for (; i < count; i++) {
                calendar.set(Calendar.DAY_OF_WEEK, days[i]);
                dayNames.add(dateFormat.format(calendar.getTime()));
            }
            // Joins the names with single spaces. With a limit of -1, the "..." truncation never
            // applies.
            description = CollectionsKt.joinToString(dayNames, " ", "", "", -1, "...", null);
        }
        return description;
    }

    public static final String describeReminderRepeat(Reminder reminder, Context context) {
        return describeRepeatDays(context, reminder.getRepeat());
    }

    public static final String describeReminderType(Reminder reminder, Context context) {
        String type = reminder.getType();
        // "bedtime" and "sleep" share the sleep label, and any other type falls through to the
        // general label.
        switch (type) {
            case "meditation":
                return context.getString(R.string.label_reminder_type_meditation);
            case "breath":
                return context.getString(R.string.label_reminder_type_breath);
            case "bedtime":
                return context.getString(R.string.label_reminder_type_sleep);
            case "focus":
                return context.getString(R.string.label_reminder_type_focus);
            case "sleep":
                return context.getString(R.string.label_reminder_type_sleep);
            case "daily_note":
                return context.getString(R.string.label_reminder_type_daily_note);
            default:
                break;
        }
        return context.getString(R.string.label_reminder_type_general);
    }
}
