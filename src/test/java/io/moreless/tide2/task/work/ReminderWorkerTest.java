/*
 * Robolectric tests of reminders from save to notification. The first test snapshots the stored
 * reminders and saves a new one through the editor's toolbar. It finds the new row by difference,
 * waits for WorkManager work tagged "tide.reminder", runs it at once with startWork, and then
 * checks both the notification and the stored last-shown time. The second test inserts two
 * reminders and calls showReminder directly. The third test checks that a reminder with no repeat
 * days fires once and is then left disabled and unscheduled. All database access goes through
 * off(), and all waiting for work goes through scheduledReminderWork.
 */
package io.moreless.tide2.task.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;
import io.moreless.tide2.JobWaits;
import io.moreless.tide2.activity.reminder.ReminderEditorActivity;
import io.moreless.tide2.activity.reminder.RemindersActivity;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.model.Reminder;
import io.moreless.tide2.model.time.TimeOfDay;

/**
 * Reminders: a reminder saved in the editor (at the current time, today's repeat days) is stored,
 * scheduled through WorkManager, and its work posts the reminder notification, once a day.
 */
@RunWith(AndroidOrderTestRunner.class)
public class ReminderWorkerTest {

    /** Room refuses the main thread (the test's thread): reads run on a worker thread, as the app's do. */
    static <T> T off(Callable<T> read) throws Exception {
        // Each call uses a new single-thread executor and blocks on get(); an exception thrown by
        // the read surfaces wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(read).get();
    }

    @Test
    public void savedReminderIsScheduledAndItsWorkPostsTheNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The snapshot taken before saving lets the new reminder be found by difference, even if
        // the database already holds rows.
        List<Reminder> before = off(() -> TideDatabase.Companion.getDatabase(app).reminderDao().getAll());

        // Only the first five characters of the time text are kept, and the saved time below is
        // cut the same way, so the comparison ignores the rest.
        String openedAt = new TimeOfDay(java.util.Calendar.getInstance()).toString().substring(0, 5);
        ReminderEditorActivity editor = Robolectric.buildActivity(ReminderEditorActivity.class).setup().get();
        Toolbar toolbar = editor.findViewById(R.id.preferencesToolbar);
        // Triggers the save menu item the same way a tap on it would.
        toolbar.getMenu().performIdentifierAction(R.id.save, 0);
        // Saving finishes the editor; this polls until it does.
        JobWaits.waitFor(editor::isFinishing);
        assertTrue(editor.isFinishing());

        List<Reminder> added = new ArrayList<>(off(() -> TideDatabase.Companion.getDatabase(app).reminderDao().getAll()));
        // removeAll relies on Reminder's equals to drop the rows that existed before saving.
        added.removeAll(before);
        assertEquals(1, added.size());
        Reminder reminder = added.get(0);
        assertEquals("general", reminder.getType());
        // The editor starts at the current time (the minute may turn while it opens).
        String savedAt = reminder.getTime().toString().substring(0, 5);
        String now = new TimeOfDay(java.util.Calendar.getInstance()).toString().substring(0, 5);
        // Example: opened at 07:59, saved as 08:00 and now 08:00 passes; saved as 07:58 fails both
        // checks.
        assertTrue(savedAt + " is neither " + openedAt + " nor " + now, savedAt.equals(openedAt) || savedAt.equals(now));

        List<WorkInfo> work = scheduledReminderWork(app);
        // No notification may exist before the work runs, so the one seen later can only come from
        // that work.
        assertTrue(notifications.getActiveNotifications().length == 0);

        // WorkManager runs each scheduled reminder work when its delay is over.
        for (WorkInfo info : work) {
            // startWork runs each work item at once by id, without waiting out its initial delay.
            WorkManagerImpl.getInstance(app).startWork(info.getId().toString());
        }
        JobWaits.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // Exactly one notification is expected, however many work items were started.
        assertEquals(1, posted.size());
        assertNotNull(posted.get(0).contentIntent);
        Reminder shown = off(() -> TideDatabase.Companion.getDatabase(app).reminderDao().getById(reminder.getRowId()));
        // lastShown is set by the run; the same-day call below checks against this re-read copy.
        assertNotNull(shown.getLastShown());

        // A second run on the same day shows nothing new.
        notifications.cancelAll();
        // showReminder is called with the re-read row that carries lastShown, on a worker thread
        // like the other database access.
        off(() -> {
            ReminderWorker.Companion.showReminder(app, shown, false);
            return null;
        });
        // Runs anything posted to the main looper before counting, so a late notification would be
        // caught.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    /** Two reminders are listed on the reminders screen; each one's notification opens its own module. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoRemindersAreListedAndEachNotificationOpensItsModule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both reminders get all seven repeat days; the loop variable is captured by the lambda,
        // which Java allows because it is effectively final.
        for (String type : new String[] {"sleep", "breath"}) {
            off(() -> {
                TideDatabase.Companion.getDatabase(app).reminderDao().insert(new Reminder(0L, type,
                        new TimeOfDay(java.util.Calendar.getInstance()), new int[] {1, 2, 3, 4, 5, 6, 7}, null, true));
                return null;
            });
        }
        RemindersActivity screen = Robolectric.buildActivity(RemindersActivity.class,
                new android.content.Intent(app, RemindersActivity.class).putExtra("param_title", "My reminders")).setup().get();
        // The list is reached through the data binding of the content view's first child rather
        // than by view id.
        androidx.recyclerview.widget.RecyclerView list = ((io.moreless.tide2.binding.RemindersActivityBinding) androidx.databinding.DataBindingUtil
                .getBinding(((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0))).recyclerView;
        // The list fills asynchronously; this polls for exactly two rows.
        JobWaits.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("My reminders", ((android.widget.TextView) screen.findViewById(R.id.preferencesTitle)).getText().toString());

        List<Reminder> all = off(() -> TideDatabase.Companion.getDatabase(app).reminderDao().getAll());
        for (Reminder reminder : all) {
            // showReminder is called directly for each stored reminder, bypassing WorkManager.
            off(() -> {
                ReminderWorker.Companion.showReminder(app, reminder, false);
                return null;
            });
        }
        List<String> opened = new ArrayList<>();
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            // The PendingIntent shadow gives back the intent it wraps, whose component is the
            // screen the notification opens.
            opened.add(shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        // Set equality requires that both types' targets appear; the size check below rules out
        // extra notifications.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(
                ReminderWorker.Companion.intentForType(app, "sleep").getComponent().getClassName(),
                ReminderWorker.Companion.intentForType(app, "breath").getComponent().getClassName())), new java.util.HashSet<>(opened));
        assertEquals(2, opened.size());
    }

    /** A reminder without repeat days fires once: its work disables it and enqueues no next occurrence. */
    @Test
    public void oneOffReminderFiresOnceAndIsNotRescheduled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        off(() -> {
            TideDatabase.Companion.getDatabase(app).reminderDao().insert(new Reminder(0L, "breath",
                    new TimeOfDay(java.util.Calendar.getInstance()), new int[0], null, true));
            return null;
        });
        // Scheduled as the editor's save schedules it.
        ReminderWorker.Companion.cancelReminders(app);
        List<WorkInfo> work = scheduledReminderWork(app);
        assertEquals(1, work.size());
        java.util.UUID run = work.get(0).getId();
        WorkManagerImpl.getInstance(app).startWork(run.toString());
        // Polls until the work reaches a finished state: succeeded, failed or cancelled.
        JobWaits.waitFor(() -> {
            try {
                return WorkManager.getInstance(app).getWorkInfoById(run).get().getState().isFinished();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // getAll lists the enabled reminders only.
        assertTrue("disabled once shown", off(() -> TideDatabase.Companion.getDatabase(app).reminderDao().getAll()).isEmpty());
        // Finished work may still be listed under the tag; only an item in the ENQUEUED state
        // would count as a next occurrence.
        List<WorkInfo> after = WorkManager.getInstance(app).getWorkInfosByTag("tide.reminder").get();
        assertTrue("no next occurrence enqueued: " + after,
                after.stream().noneMatch(info -> info.getState() == WorkInfo.State.ENQUEUED));
    }

    /** Waits until reminder work is scheduled and returns it. */
    private static List<WorkInfo> scheduledReminderWork(Application app) throws Exception {
        // The list is cleared at each poll, so it holds only the last read, which is the non-empty
        // one once the wait ends.
        List<WorkInfo> work = new ArrayList<>();
        JobWaits.waitFor(() -> {
            try {
                work.clear();
                work.addAll(WorkManager.getInstance(app).getWorkInfosByTag("tide.reminder").get());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return !work.isEmpty();
        });
        return work;
    }
}
