/*
 * Wraps a reminder-completion write as a no-argument Kotlin function so it can be handed to a task
 * runner; invoke calls markDone and returns Unit.
 */
package io.moreless.tide2.activity;

import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.database.dao.ReminderDao;
import io.moreless.tide2.model.Reminder;
import io.moreless.tide2.model.time.TimeOfDay;

import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Stamps the reminder of the given type and time with the current date.
final class MarkReminderDone extends Lambda implements Function0 {
   final String reminderType;
   final TimeOfDay timeOfDay;

   @Override
   public Object invoke() {
      this.markDone();
      return Unit.INSTANCE;
   }

   public final void markDone() {
      ReminderDao dao = TideDatabase.Companion.getInstance().reminderDao();
      Reminder reminder = dao.findReminder(this.reminderType, this.timeOfDay);
      // When no reminder matches both the type and the time of day, nothing is written and no
      // error is raised.
      if (reminder != null) {
         dao.updateTime(reminder.getRowId(), new Date());
      }

   }

   MarkReminderDone(String reminderType, TimeOfDay timeOfDay) {
      // Arity 0 matches Function0.
      super(0);
      this.reminderType = reminderType;
      this.timeOfDay = timeOfDay;
   }
}
