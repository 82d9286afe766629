/*
 * Checks that a sleep timer gets an extra WAKE alarm ten minutes before its main alarm when the
 * duration is 180, and not when it is 60, by searching the shadow AlarmManager's scheduled alarms
 * for an exact trigger time. The alarm and wake preferences are written before the first
 * startSleep so the session is built with them. Each session is ended before the next
 * onDurationSet, so the second start makes a new SleepTimer whose alarm time is read afresh.
 */
package io.moreless.tide3.sleep.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.model.SleepRecord;
import io.moreless.tide2.model.time.TimeOfDay;
import io.moreless.tide2.preferences.AppPreferences.SleepPrefs;
import io.moreless.tide2.preferences.AppPreferences.TimePrefs;
import io.moreless.tide3.sleep.SleepController;
import prefs.delegate.CacheStore;

/** The smart alarm's pre-wake: set the chosen minutes before the alarm, only when the alarm is two hours away or more. */
@RunWith(AndroidOrderTestRunner.class)
// A sandbox of its own (TideApplication starts once per process); the packages of robolectric.properties kept.
@Config(instrumentedPackages = {"io.moreless.tide2.download.XlogInitializer", "com.umeng", "tide.sandbox.prewake"})
public class SleepTimerPreWakeTest {

    // Returns the saved intent of the first scheduled alarm whose trigger time equals time
    // exactly, or null when none matches; because equality is exact, callers derive the time from
    // the alarm time the timer itself reports.
    private static Intent alarmAt(Application app, long time) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (alarm.triggerAtTime == time) return shadowOf(alarm.operation).getSavedIntent();
        }
        return null;
    }

    @Test
    public void preWakeOnlyWhenTheAlarmIsTwoHoursAway() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = SharedPreferencesHolder.INSTANCE.get(app);
        CacheStore.write(prefs, SleepPrefs.INSTANCE.getAlarmEnabled(), true);
        CacheStore.write(prefs, SleepPrefs.INSTANCE.getWakeEnabled(), true);
        CacheStore.write(prefs, SleepPrefs.INSTANCE.getWakeVolume(), 10);

        // The 180 duration puts the alarm more than two hours away, so a second alarm 10 minutes
        // earlier has to exist and carry the WAKE action.
        SleepController.INSTANCE.onDurationSet(180);
        SleepController.INSTANCE.startSleep();
        SleepTimer timer = (SleepTimer) SleepController.INSTANCE.getSleepSession();
        Intent wake = alarmAt(app, timer.getAlarmTime() - TimeUnit.MINUTES.toMillis(10));
        assertNotNull(wake);
        assertEquals("tide.intent.action.sleep.WAKE", wake.getAction());
        // The first session ends here so the next start builds a new timer instead of reusing this
        // one.
        SleepController.INSTANCE.endSleep(true, false);

        SleepController.INSTANCE.onDurationSet(60);
        SleepController.INSTANCE.startSleep();
        timer = (SleepTimer) SleepController.INSTANCE.getSleepSession();
        // The 60 duration is under two hours: there is no alarm 10 minutes early, yet the main
        // alarm itself is still scheduled.
        assertEquals(null, alarmAt(app, timer.getAlarmTime() - TimeUnit.MINUTES.toMillis(10)));
        assertNotNull(alarmAt(app, timer.getAlarmTime()));
    }
}
