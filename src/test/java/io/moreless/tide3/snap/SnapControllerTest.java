/*
 * Drives SnapController directly with no screen: the nap alarm preferences are written, a duration
 * of 20 is set and startSnap schedules the session. The test reads the session from getSnapData,
 * finds its alarm in the shadow AlarmManager and hands that alarm's intent to SnapService to ring.
 * Snooze and then endSnap are called on the same singleton, and the session object from before is
 * checked again after snooze, since its alarm time changes in place.
 */
package io.moreless.tide3.snap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.TimeUnit;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.preferences.AppPreferences.NapPrefs;
import io.moreless.tide3.sleep.alarm.SleepAlarm;
import io.moreless.tide3.snap.state.AlarmState;
import io.moreless.tide3.snap.state.RunningState;
import prefs.delegate.CacheStore;

/**
 * A nap rings after the nap length the user picked: its alarm reaches SnapService, which rings;
 * a snooze sets the alarm again after the snooze minutes.
 */
@RunWith(AndroidOrderTestRunner.class)
// A sandbox of its own (TideApplication starts once per process); the packages of robolectric.properties kept.
@Config(instrumentedPackages = {"io.moreless.tide2.download.XlogInitializer", "com.umeng", "tide.sandbox.snap"})
public class SnapControllerTest {

    @Test
    public void napRingsAfterItsDelayAndSnoozeRearms() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = SharedPreferencesHolder.INSTANCE.get(app);
        CacheStore.write(prefs, NapPrefs.INSTANCE.getAlarmEnabled(), true);
        CacheStore.write(prefs, NapPrefs.INSTANCE.getAlarmHour(), 5);
        SnapController.INSTANCE.onDurationSet(20);
        // start is taken just before startSnap, so the expected alarm at start plus 20 minutes
        // allows 1000 ms for the time startSnap itself takes.
        long start = System.currentTimeMillis();

        SnapController.INSTANCE.startSnap();
        SleepAlarm timer = SnapController.INSTANCE.getSnapData();
        // The nap's sound length is unset, so the sound stops 10 to 19 minutes in, as for any nap of up to 45 minutes.
        long soundMinutes = TimeUnit.MILLISECONDS.toMinutes(timer.getSoundStopTime() - start);
        assertTrue("sound stops after " + soundMinutes + " min", soundMinutes >= 10 && soundMinutes <= 19);
        assertEquals(start + TimeUnit.MINUTES.toMillis(20), timer.getAlarmTime(), 1000);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The next scheduled alarm must be this nap's alarm, at exactly the time the session
        // reports.
        assertEquals(timer.getAlarmTime(), alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("tide.intent.action.snap.ALARM", fired.getAction());

        Robolectric.buildService(SnapService.class, fired).create().startCommand(0, 1);
        assertTrue(SnapController.INSTANCE.getState() instanceof AlarmState);

        SnapController.INSTANCE.snooze();
        assertTrue(SnapController.INSTANCE.getState() instanceof RunningState);
        // After snooze the controller is running again, and the same session's alarm time is now
        // plus 5 minutes, within 1000 ms.
        assertEquals(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(5), timer.getAlarmTime(), 1000);

        // The nap is ended from the running state.
        SnapController.INSTANCE.endSnap(false);
        assertFalse(SnapController.INSTANCE.isStarted());
    }
}
