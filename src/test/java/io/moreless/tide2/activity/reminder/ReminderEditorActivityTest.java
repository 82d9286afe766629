package io.moreless.tide2.activity.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.menu.listener.EditorFragment;
import io.moreless.tide2.model.Reminder;

/** Reminders: saving a new reminder in the editor stores it in `reminders` and schedules its work. */
@RunWith(AndroidOrderTestRunner.class)
public class ReminderEditorActivityTest {

    @Test
    public void savingANewReminderStoresAndSchedulesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ExecutorService io = Executors.newSingleThreadExecutor();
        io.submit(() -> TideDatabase.Companion.getInstance(app).reminderDao().deleteAll()).get();
        ReminderEditorActivity activity = Robolectric.buildActivity(ReminderEditorActivity.class).setup().get();
        EditorFragment editor = (EditorFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        editor.onOptionsItemSelected(editor.getToolbar().getMenu().findItem(R.id.save));

        List<WorkInfo> work = null;
        for (int i = 0; i < 200 && (work == null || work.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            work = WorkManager.getInstance(app).getWorkInfosByTag("tide.reminder").get();
        }
        List<Reminder> stored = io.submit(() -> TideDatabase.Companion.getInstance(app).reminderDao().getAll()).get();
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).getEnabled());
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        assertTrue(activity.isFinishing());
    }
}
