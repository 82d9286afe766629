/*
 * Runs naps end to end under Robolectric, moving time by rewriting the session's record instead of
 * the clock: pass shifts the start and lie-down times back so the nap looks long enough when it
 * rings or ends. The first test follows the alarm from AlarmManager into SnapService and
 * AlarmActivity, then checks the stored nap row against the report intent. The others end the nap
 * directly through SnapController, once with an empty cached recommendation list and once after
 * only two minutes. Helpers from SleepNightTest find started activities and poll off-main-thread
 * work.
 */
package io.moreless.tide3.snap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.TimeUnit;

import ad.banner.ReportRecommendWrapper;
import app.sleep.timer.SleepTimerRecord;
import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.StandIn;
import io.moreless.tide2.R;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.download.JsonConfig;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.model.SleepRecord;
import io.moreless.tide2.preferences.AppPreferences.CacheKeys;
import io.moreless.tide2.preferences.AppPreferences.NapPrefs;
import io.moreless.tide2.preferences.AppPreferences.TimePrefs;
import io.moreless.tide3.sleep.SleepNightTest;
import io.moreless.tide3.sleep.alarm.SleepAlarm;
import io.moreless.tide3.snap.alarm.AlarmActivity;
import io.moreless.tide3.snap.share.activity.SnapReportActivity;
import io.moreless.tide3.snap.state.AlarmState;
import prefs.delegate.CacheStore;

/**
 * A nap from the nap screen: start, the alarm rings after the nap length, the wake button stops it;
 * the nap is stored as a "nap" row in sleep_records and the nap report opens.
 */
@RunWith(AndroidOrderTestRunner.class)
public class NapReportTest {

    @Rule
    public final StandIn standIn = new StandIn();

    /** The nap passes: the session began minutes earlier than the test clock says. */
    private static void pass(SleepAlarm timer, long millis) {
        // Copies every field of the record and moves only the start and lie-down times back by
        // millis, so passing 20 minutes makes a nap started now look as if it began 20 minutes ago
        // while its alarm and computed times stay as they were.
        SleepTimerRecord r = timer.getRecord();
        timer.setRecord(new SleepTimerRecord(r.getType(), r.getStartTime() - millis, r.getLieDownTime() - millis,
                r.getGetupTime(), r.getSleepTime(), r.getWakeTime(), r.getAlarmTime(), r.getEndTime(),
                r.getCalSoundStopTime(), r.getCalWakupTime(), r.getCalAlarmTime()));
    }

    @Test
    public void napRingsAndTheReportOpens() throws Exception {
        Application app = standIn.app;
        SharedPreferences prefs = SharedPreferencesHolder.INSTANCE.get(app);
        CacheStore.write(prefs, TimePrefs.INSTANCE.getAlarmSnoozeMinutes(), 20);
        SnapActvity screen = Robolectric.buildActivity(SnapActvity.class).setup().get();
        // Idling the main looper runs the work the screen posted during setup before its views are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(screen.findViewById(R.id.iv_end_action).isShown());
        screen.findViewById(R.id.iv_start_action).performClick();
        assertTrue(SnapController.INSTANCE.isStarted());
        assertTrue(screen.findViewById(R.id.iv_end_action).isShown() && !screen.findViewById(R.id.iv_start_action).isShown());
        SleepAlarm timer = SnapController.INSTANCE.getSnapData();
        pass(timer, TimeUnit.MINUTES.toMillis(20));
        // The alarm is fired by hand: its saved intent goes to a freshly built SnapService, which
        // must move the controller into AlarmState.
        Intent fired = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(SnapService.class, fired).create().startCommand(0, 1);
        assertTrue(SnapController.INSTANCE.getState() instanceof AlarmState);
        Intent ring = SleepNightTest.started(app, AlarmActivity.class.getName());
        // The ring screen must carry from_nap set to true; false is the answer when the extra is
        // absent.
        assertTrue(ring.getBooleanExtra("from_nap", false));

        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, ring).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        alarm.findViewById(R.id.sleepWake).performClick();
        assertFalse(SnapController.INSTANCE.isStarted());

        // The nap row is read off the main thread and must be the very record the report intent
        // carries under tide.sleep_record.
        Intent report = SleepNightTest.started(app, "io.moreless.tide3.snap.share.activity.SnapReport");
        assertNotNull(report);
        SleepRecord stored = SleepNightTest.offMain(() -> TideDatabase.Companion.get(app).sleepRecordDao().getByTag("nap"));
        assertEquals(stored.getId(), ((SleepRecord) report.getExtras().getParcelable("tide.sleep_record")).getId());
        // The stored length is end minus start: 20 minutes is 1,200,000 ms, and the delta of
        // 60,000 ms allows a minute either way.
        assertEquals(TimeUnit.MINUTES.toMillis(20), stored.getEndTime().getTime() - stored.getStartTime().getTime(), 60000);
        Robolectric.buildActivity(Class.forName(report.getComponent().getClassName()).asSubclass(android.app.Activity.class), report).setup();
    }

    /** The server's nap recommendations came back empty: the nap still ends in the plain report. */
    @Test
    public void anEmptyRecommendationListStillOpensThePlainReport() throws Exception {
        Application app = standIn.app;
        SharedPreferences prefs = SharedPreferencesHolder.INSTANCE.get(app);
        SnapActvity screen = Robolectric.buildActivity(SnapActvity.class).setup().get();
        // The nap screen caches the server's recommendations; this time the list comes back empty.
        assertNotNull(SleepNightTest.await(() -> CacheStore.contains(prefs, CacheKeys.INSTANCE.getNapReportRecommend())));
        CacheStore.write(prefs, CacheKeys.INSTANCE.getNapReportRecommend(),
                JsonConfig.getMoshi().adapter(ReportRecommendWrapper.class).fromJson("{\"recommendations\":[]}"));
        screen.findViewById(R.id.iv_start_action).performClick();
        pass(SnapController.INSTANCE.getSnapData(), TimeUnit.MINUTES.toMillis(20));
        // The nap is ended directly instead of through a ringing alarm; 20 minutes passed makes it
        // long enough for a report.
        SnapController.INSTANCE.endSnap(true);

        Intent report = SleepNightTest.started(app, "io.moreless.tide3.snap.share.activity.SnapReport");
        assertNotNull("the nap report did not open", report);
        assertEquals(SnapReportActivity.class.getName(), report.getComponent().getClassName());
        Robolectric.buildActivity(SnapReportActivity.class, report).setup();
    }

    /** Stopping a nap within its first minutes: a notification says it was too short, no report. */
    @Test
    public void aNapStoppedAtOnceGetsANotificationInsteadOfTheReport() throws Exception {
        Application app = standIn.app;
        SnapController.INSTANCE.startSnap();
        // Only two minutes pass, too short for a report, where 20 minutes gives one in the other
        // tests.
        pass(SnapController.INSTANCE.getSnapData(), TimeUnit.MINUTES.toMillis(2));
        SnapController.INSTANCE.endSnap(true);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String tooShort = app.getString(R.string.notify_snap_time_desc);
        // Polls until notification 23 exists and its text equals the too-short string;
        // String.valueOf turns a missing text into "null", which never matches.
        assertNotNull(SleepNightTest.await(() -> {
            Notification told = shadowOf(manager).getNotification(23);
            return told != null && tooShort.equals(String.valueOf(told.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }));
        assertNull(SleepNightTest.started(app, "io.moreless.tide3.snap.share.activity.SnapReport"));
    }
}
