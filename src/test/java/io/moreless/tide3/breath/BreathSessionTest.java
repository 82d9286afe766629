/*
 * End-to-end Robolectric tests of a breathing session on BreathActivity. The shared beginSession()
 * points TideServices at TideStandInServer, opens the screen, presses begin, and checks that the
 * prepare state and BreathService have started. It then records the countdown text until
 * BreathController reaches its running state. Each test then advances test time with ShadowLooper.
 * Two minutes lead to a stored "finish" record and the report. Twenty seconds followed by pressing
 * end lead to a notification and a record with empty status. BreathController.INSTANCE holds the
 * session state that is read throughout.
 */
package io.moreless.tide3.breath;

import static io.moreless.tide2.JobWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.model.BreathRecord;
import io.moreless.tide3.breath.module.BreathRunningState;
import io.moreless.tide3.breath.session.StateBreathPrepare;
import io.moreless.tide3.breath.share.activity.BreathReportActivity;
import server.TideStandInServer;

/**
 * Breathing: on the breath screen the user presses begin, the prepare countdown runs (and starts
 * BreathService), the session of the picked length (2 minutes by default) runs out, a row is stored
 * in breath_records and the report opens with it. Ended before a minute, no report opens: a short
 * notice is posted instead.
 */
@RunWith(AndroidOrderTestRunner.class)
// The breath package runs on the test clock (its session times come from System.currentTimeMillis);
// the packages of robolectric.properties kept.
@Config(instrumentedPackages = {"io.moreless.tide2.download.XlogInitializer", "com.umeng", "io.moreless.tide3.breath"})
public class BreathSessionTest {

    @After
    public void stopServer() {
        // The server is started inside beginSession, so it is stopped after every test.
        TideStandInServer.stop();
    }


    // The read runs on a worker thread because Room refuses the main thread; the record-count
    // assertions count what this returns.
    private static List<BreathRecord> storedRecords() throws Exception {
        return Executors.newSingleThreadExecutor()
                .submit(() -> TideDatabase.Companion.getInstance().breathDao().getRecords(10, 0)).get();
    }

    /** Opens the breath screen, presses begin and waits through the prepare countdown. */
    private static Application beginSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host is set before the screen is built, so the screen's requests go to the test
        // server.
        TideServices.Companion.get(app).setCustomHost(TideStandInServer.start(0));
        BreathActivity screen = Robolectric.buildActivity(BreathActivity.class).setup().get();
        // Runs the work the screen posted during setup before its buttons are checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The end button must stay hidden until a session begins.
        assertFalse(screen.findViewById(R.id.breathEnd).isShown());
        screen.findViewById(R.id.breathBegin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BreathController.INSTANCE.getState() instanceof StateBreathPrepare);
        // The shadow records started services; the intent taken here must name BreathService.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BreathService.class.getName(), service.getComponent().getClassName());

        // The prepare countdown shows 3, 2, 1 (the number of each tick, not the one after it).
        List<String> shown = new java.util.ArrayList<>();
        waitFor(() -> {
            // Each poll records the countdown text, so the list keeps every value seen until the
            // running state begins.
            shown.add(String.valueOf(((TextView) screen.findViewById(R.id.breathCountdown)).getText()));
            return BreathController.INSTANCE.getState() instanceof BreathRunningState;
        });
        // Example: a recorded list of 3, 3, 2, 1 passes, while any "0" fails.
        assertTrue("countdown shown: " + shown, shown.contains("3") && !shown.contains("0"));
        assertTrue(BreathController.INSTANCE.getState() instanceof BreathRunningState);
        assertTrue(BreathController.getTimer().getState() != BreathTimer.TimerState.IDLE);
        assertTrue(screen.findViewById(R.id.breathEnd).isShown() && !screen.findViewById(R.id.breathBegin).isShown());
        assertTrue("the breath count shows while running", screen.findViewById(R.id.breathCountLabel).isShown());
        return app;
    }

    @Test
    public void finishedSessionIsStoredAndOpensTheReport() throws Exception {
        Application app = beginSession();

        // Advances the main looper by two minutes of test time, the default session length, so the
        // session runs to its end.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent report = shadowOf(app).getNextStartedActivity();
        assertNotNull(report);
        assertEquals(BreathReportActivity.class.getName(), report.getComponent().getClassName());
        // The record travels to the report as the parcelable extra "tide.breath_record" and must
        // match the stored row.
        BreathRecord shown = report.getExtras().getParcelable("tide.breath_record");
        List<BreathRecord> stored = storedRecords();
        assertEquals(1, stored.size());
        assertEquals(shown.getId(), stored.get(0).getId());
        // Allows up to 1000 ms either side of 120000 ms.
        assertEquals(TimeUnit.MINUTES.toMillis(2), stored.get(0).getActualDuration().getTimeMillis(), 1000);
        assertEquals("a session run to its end is stored as finished", "finish", stored.get(0).getStatus());

        // The report is built from the very intent that was captured.
        BreathReportActivity opened = Robolectric.buildActivity(BreathReportActivity.class, report).setup().get();
        TextView subtitle = opened.findViewById(R.id.secondText);
        // The subtitle is filled asynchronously, so it is polled before the texts are checked.
        waitFor(() -> subtitle.getText().length() > 0);
        assertTrue(((TextView) opened.findViewById(R.id.mainText)).getText().length() > 0);
        assertTrue(subtitle.getText().length() > 0);
    }

    @Test
    public void sessionEndedWithinAMinuteGetsANoticeNotAReport() throws Exception {
        Application app = beginSession();
        // 20 seconds is under the one-minute limit, so ending now counts as short.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);

        // The screen is taken from the controller's attached view, which is the view that now
        // receives the end click.
        BreathActivity screen = (BreathActivity) BreathController.INSTANCE.getAttachedView().getActivity();
        screen.findViewById(R.id.breathEnd).performClick();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls for the notification posted under id 31.
        waitFor(() -> shadowOf(notifications).getNotification(31) != null);

        assertEquals(app.getString(R.string.stat_title_breath_end_short),
                shadowOf(shadowOf(notifications).getNotification(31)).getContentTitle());
        // No activity is started, so the report does not open.
        assertNull(shadowOf(app).getNextStartedActivity());
        List<BreathRecord> stored = storedRecords();
        assertEquals(1, stored.size());
        // A short session is still stored, but with an empty status where a full run stores
        // "finish".
        assertEquals("", stored.get(0).getStatus());
        // Back on the idle screen, the rhythm (mode) button is offered again beside the sound one.
        assertTrue(((android.view.ViewGroup) screen.findViewById(R.id.mba_list)).getChildAt(0).isShown());
    }
}
