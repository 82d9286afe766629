/*
 * Runs a whole night on the smart alarm through the real screens under Robolectric, plus a session
 * too short to count. Frames are paused because the sleep screen animates without end. The static
 * helpers poll a condition while stepping the main looper, capture started activities by
 * class-name prefix, run database queries on a worker thread, and move a session's start back in
 * time. They also find an alarm's intent by its trigger time. SleepAlarmSoundTest and
 * SleepAlarmWakeTest reuse these helpers, so changing their waits changes those tests too.
 */
package io.moreless.tide3.sleep;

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
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.sleep.timer.SleepTimerRecord;
import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.StandIn;
import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TimePicker;
import io.moreless.tide2.common.view.ValuePicker;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.model.SleepRecord;
import io.moreless.tide2.model.time.TimeOfDay;
import io.moreless.tide2.preferences.AppPreferences.SleepPrefs;
import io.moreless.tide2.preferences.AppPreferences.TimePrefs;
import io.moreless.tide3.base.activity.GeneralSettingFragmentActivity;
import io.moreless.tide3.sleep.alarm.SleepAlarmState;
import io.moreless.tide3.sleep.alarm.SleepModule;
import io.moreless.tide3.sleep.alarm.SleepTimer;
import io.moreless.tide3.sleep.share.activity.SleepReportWithRecommendActivity;
import io.moreless.tide3.snap.alarm.AlarmActivity;
import prefs.delegate.CacheStore;

/**
 * A night with the smart alarm, as a new user goes through it: alarm time on the sleep screen,
 * start (before-sleep hint, OK), screen off shows the lock screen, the alarm rings over it, the
 * wake button stops it; the night is stored in sleep_records.
 */
@RunWith(AndroidOrderTestRunner.class)
public class SleepNightTest {

    /**
     * The rule supplies the application used by both tests.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Idles the main looper with the clock moving 100 ms. With frames paused a page's layout leaves a sync barrier in
     * the main queue that only the next frame lifts: messages behind it run only when the clock moves.
     */
    static void frame() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * The plain variant steps by idling the main looper without moving the clock.
     */
    public static <T> T await(Callable<T> check) throws Exception {
        return await(() -> shadowOf(Looper.getMainLooper()).idle(), check);
    }

    /** Runs step, then check, until check gives a value (not null, not false); null after 200 tries. */
    static <T> T await(Runnable step, Callable<T> check) throws Exception {
        // 200 tries with 50 ms sleeps wait roughly ten seconds before giving up.
        for (int i = 0; i < 200; i++) {
            step.run();
            T value = check.call();
            // Treating false like null lets boolean checks be awaited: false keeps waiting, and
            // true is returned.
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(50);
        }
        return null;
    }

    /** The next activity started with a class name beginning with prefix (others are passed over). */
    public static Intent started(Application app, String prefix) throws Exception {
        return started(app, prefix, () -> shadowOf(Looper.getMainLooper()).idle());
    }

    static Intent started(Application app, String prefix, Runnable step) throws Exception {
        return await(step, () -> {
            Intent intent;
            // Every started activity read here is consumed, so a non-matching one is lost to later
            // calls. Intents with no component are skipped.
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().startsWith(prefix)) return intent;
            }
            return null;
        });
    }

    public static <T> T offMain(Callable<T> query) throws Exception {
        // Runs the query on a new single thread and waits up to 10 seconds; a longer query throws
        // a TimeoutException.
        return Executors.newSingleThreadExecutor().submit(query).get(10, TimeUnit.SECONDS);
    }

    /** The night passes: the session began hours earlier than the test clock says. */
    static void passNight(SleepTimer timer, long millis) {
        // Only the start and lie-down times move back; every other field of the record is copied
        // as it was. With 8 hours, a start at now becomes now minus 28800000 ms.
        SleepTimerRecord r = timer.getRecord();
        timer.setRecord(new SleepTimerRecord(r.getType(), r.getStartTime() - millis, r.getLieDownTime() - millis,
                r.getGetupTime(), r.getSleepTime(), r.getWakeTime(), r.getAlarmTime(), r.getEndTime(),
                r.getCalSoundStopTime(), r.getCalWakupTime(), r.getCalAlarmTime()));
    }

    /**
     * The same exact-time lookup as in SleepControllerTest, shared with SleepAlarmWakeTest.
     */
    static Intent alarmAt(Application app, long time) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (alarm.triggerAtTime == time) return shadowOf(alarm.operation).getSavedIntent();
        }
        return null;
    }

    @Test
    public void nightEndsWithARecordAndTheReport() throws Exception {
        Application app = standIn.app;
        SharedPreferences prefs = SharedPreferencesHolder.INSTANCE.get(app);
        // The sleep screen's looping animations (stars, scene wave) would redraw for ever: frames run only when the clock moves.
        ShadowChoreographer.setPaused(true);
        SleepActvity screen = Robolectric.buildActivity(SleepActvity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The lock screen is turned on in the sleep settings.
        screen.findViewById(R.id.iv_title_right).performClick();
        GeneralSettingFragmentActivity settings = Robolectric.buildActivity(GeneralSettingFragmentActivity.class,
                started(app, GeneralSettingFragmentActivity.class.getName())).setup().get();
        frame();
        // The row tap toggles the screen-lock preference on, since it starts off.
        SleepAlarmSoundTest.tapRow((PreferenceFragmentCompat) settings.getCurrentFragment(), "tide.sleep.screen_lock");
        assertTrue(CacheStore.read(prefs, SleepPrefs.INSTANCE.getScreenLock()));

        TimePicker picker = screen.findViewById(R.id.alarmPicker);
        // Checks that the picker uses a 12-hour layout with AM first.
        assertEquals("AM", ((ValuePicker) picker.findViewById(R.id.amPmToggle)).getEntries()[0]);
        assertFalse(screen.findViewById(R.id.ll_running).isShown());
        picker.setTime(new TimeOfDay(7, 30, 0));
        // setTime alone stores nothing; calling the listener as a user change would writes the
        // alarm clock.
        picker.getListener().onTimeChanged(picker.getTime());
        assertEquals(new TimeOfDay(7, 30, 0), CacheStore.read(prefs, TimePrefs.INSTANCE.getAlarmClock()));

        // The start button first puts the controller in SleepModule and shows the before-sleep
        // hint; sleep starts only after OK.
        screen.findViewById(R.id.iv_start_action).performClick();
        assertTrue(SleepController.INSTANCE.getState() instanceof SleepModule);
        SleepModuleFragment fragment = (SleepModuleFragment) SleepController.INSTANCE.getAttachedView();
        fragment.beforeSleepView.findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SleepController.INSTANCE.isStarted());
        assertTrue(screen.findViewById(R.id.ll_running).isShown() && !screen.findViewById(R.id.fl_idle).isShown());
        // Starting sleep starts SleepService; a separate service instance is created here to
        // receive the alarm intent later.
        assertEquals(SleepService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ServiceController<SleepService> service = Robolectric.buildService(SleepService.class).create();

        // The screen goes off: the system hands SCREEN_OFF to the receivers registered for it.
        Intent screenOff = new Intent(Intent.ACTION_SCREEN_OFF);
        // Only receivers whose filter names SCREEN_OFF get the broadcast, each with the context it
        // registered with.
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (registered.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)) registered.broadcastReceiver.onReceive(registered.context, screenOff);
        }
        assertNotNull(started(app, SleepLockActivity.class.getName()));

        SleepTimer timer = (SleepTimer) SleepController.INSTANCE.getSleepSession();
        // With the session moved eight hours back, the stored night is about eight hours long when
        // it ends now.
        passNight(timer, TimeUnit.HOURS.toMillis(8));
        Intent fired = alarmAt(app, timer.getAlarmTime());
        assertEquals("tide.intent.action.sleep.ALARM", fired.getAction());
        // The fired intent goes through the service created earlier, which puts the controller
        // into the alarm state.
        service.withIntent(fired).startCommand(0, 2);
        assertTrue(SleepController.INSTANCE.getState() instanceof SleepAlarmState);
        Intent ring = started(app, AlarmActivity.class.getName());
        // The lock screen was on, so the alarm screen is told it opens over it.
        assertTrue(ring.getBooleanExtra("screen_locked", false));

        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, ring).setup().get();
        // A second of frames: the alarm screen adds its fragment once drawn.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        alarm.findViewById(R.id.sleepWake).performClick();
        assertFalse(SleepController.INSTANCE.isStarted());
        assertTrue(alarm.isFinishing());

        // The row is written after the wake tap, so the worker-thread query is polled until it
        // returns it.
        SleepRecord stored = await(() -> offMain(() -> TideDatabase.Companion.get(app).sleepRecordDao().getByTag("sleep")));
        assertNotNull(stored);
        // End minus start is eight hours within a minute, because only the start was moved back.
        assertEquals(TimeUnit.HOURS.toMillis(8), stored.getEndTime().getTime() - stored.getStartTime().getTime(), 60000);
        // The report is started from the promise's UI callback, a plain main-looper message: it waits behind the
        // frame barrier of the finishing screens, so frames must run (the clock moves) while waiting.
        Intent report = started(app, "io.moreless.tide3.sleep.share.activity.SleepReport", SleepNightTest::frame);
        assertNotNull(report);
        // The report must be about the same row that was just stored.
        assertEquals(stored.getId(), ((SleepRecord) report.getExtras().getParcelable("tide.sleep_record")).getId());
        // The stand-in recommends an album after a night: its report card shows the night beside the album.
        SleepReportWithRecommendActivity shown = Robolectric.buildActivity(SleepReportWithRecommendActivity.class, report).setup().get();
        TextView slept = shown.findViewById(R.id.sleepTimeTv);
        // The report fills its text later, so frames run until the text is not empty.
        assertNotNull(await(SleepNightTest::frame, () -> slept.getText().length() > 0));
        assertTrue(slept.getText().toString(), slept.getText().toString().startsWith("8"));
        assertEquals("Deep Rest", ((TextView) shown.findViewById(R.id.album_name)).getText().toString());
    }

    /** Stopping a few minutes after starting is no night: the row is kept, a notification says so, no report. */
    @Test
    public void aShortSessionGetsANotificationInsteadOfTheReport() throws Exception {
        Application app = standIn.app;
        // The session is started and ended through the controller alone, with ten minutes passed,
        // so no screen is involved.
        SleepController.INSTANCE.startSleep();
        passNight((SleepTimer) SleepController.INSTANCE.getSleepSession(), TimeUnit.MINUTES.toMillis(10));
        SleepController.INSTANCE.endSleep(true, false);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String tooShort = app.getString(R.string.notify_sleep_time_desc);
        assertNotNull(await(() -> {
            // Polls for the notification with id 21 until its text is the too-short message.
            Notification told = shadowOf(manager).getNotification(21);
            return told != null && tooShort.equals(String.valueOf(told.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }));
        // Exactly one row tagged sleep is stored for the short session.
        assertEquals(1, (int) offMain(() -> TideDatabase.Companion.get(app).sleepRecordDao().countByTag("sleep")));
        // With no report started, this waits the whole polling time of about ten seconds before
        // getting null.
        assertNull(started(app, "io.moreless.tide3.sleep.share.activity.SleepReport"));
    }
}
