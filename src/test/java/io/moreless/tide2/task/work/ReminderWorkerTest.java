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

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;
import io.moreless.tide2.JobWaits;
import io.moreless.tide2.activity.reminder.ReminderEditorActivity;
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
        return Executors.newSingleThreadExecutor().submit(read).get();
    }

    @Test
    public void savedReminderIsScheduledAndItsWorkPostsTheNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Reminder> before = off(() -> TideDatabase.Companion.getDatabase(app).reminderDao().getAll());

        ReminderEditorActivity editor = Robolectric.buildActivity(ReminderEditorActivity.class).setup().get();
        Toolbar toolbar = editor.findViewById(R.id.preferencesToolbar);
        toolbar.getMenu().performIdentifierAction(R.id.save, 0);
        JobWaits.waitFor(editor::isFinishing);
        assertTrue(editor.isFinishing());

        List<Reminder> added = new ArrayList<>(off(() -> TideDatabase.Companion.getDatabase(app).reminderDao().getAll()));
        added.removeAll(before);
        assertEquals(1, added.size());
        Reminder reminder = added.get(0);
        assertEquals("general", reminder.getType());
        // The editor starts at the current time.
        assertEquals(new TimeOfDay(java.util.Calendar.getInstance()).toString().substring(0, 5),
                reminder.getTime().toString().substring(0, 5));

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
        assertTrue(notifications.getActiveNotifications().length == 0);

        // WorkManager runs each scheduled reminder work when its delay is over.
        for (WorkInfo info : work) {
            WorkManagerImpl.getInstance(app).startWork(info.getId().toString());
        }
        JobWaits.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertNotNull(posted.get(0).contentIntent);
        Reminder shown = off(() -> TideDatabase.Companion.getDatabase(app).reminderDao().getById(reminder.getRowId()));
        assertNotNull(shown.getLastShown());

        // A second run on the same day shows nothing new.
        notifications.cancelAll();
        off(() -> {
            ReminderWorker.Companion.showReminder(app, shown, false);
            return null;
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
