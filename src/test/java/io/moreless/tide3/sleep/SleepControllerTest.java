/*
 * Checks that starting sleep with the alarm enabled schedules it at the next 7:30. The test builds
 * the expected time with a Calendar, starts sleep through the controller, and compares the
 * session's alarm time. It then finds the PendingIntent that the shadow AlarmManager holds for
 * that exact time and checks its action. The Config gives this class its own sandbox, so the
 * application starts fresh.
 */
package io.moreless.tide3.sleep;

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
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.model.SleepRecord;
import io.moreless.tide2.model.time.TimeOfDay;
import io.moreless.tide2.preferences.AppPreferences.SleepPrefs;
import io.moreless.tide2.preferences.AppPreferences.TimePrefs;
import io.moreless.tide3.sleep.alarm.SleepAlarmState;
import io.moreless.tide3.sleep.alarm.SleepTimer;
import prefs.delegate.CacheStore;

/**
 * Sleep with the smart alarm: starting sleep sets the alarm for the next TimePrefs alarm clock, as an
 * exact alarm that reaches SleepService with the ALARM action.
 */
@RunWith(AndroidOrderTestRunner.class)
// A sandbox of its own (TideApplication starts once per process); the packages of robolectric.properties kept.
@Config(instrumentedPackages = {"io.moreless.tide2.download.XlogInitializer", "com.umeng", "tide.sandbox.sleep"})
public class SleepControllerTest {

    // The shadow of the application's AlarmManager, which records every alarm that is set.
    private static ShadowAlarmManager alarms(Application app) {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    // Gives the saved intent of the alarm scheduled at exactly this time, or null if no alarm has
    // that trigger time.
    private static Intent alarmAt(Application app, long time) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms(app).getScheduledAlarms()) {
            if (alarm.triggerAtTime == time) return shadowOf(alarm.operation).getSavedIntent();
        }
        return null;
    }

    @Test
    public void alarmIsSetForTheTimePrefsAlarmClock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = SharedPreferencesHolder.INSTANCE.get(app);
        // The alarm must be enabled, or no alarm time would be scheduled.
        CacheStore.write(prefs, SleepPrefs.INSTANCE.getAlarmEnabled(), true);
        CacheStore.write(prefs, TimePrefs.INSTANCE.getAlarmClock(), new TimeOfDay(7, 30, 0));
        // The expected time is today's 7:30:00.000; if that is at or before now it moves to
        // tomorrow. At 08:00 this gives tomorrow's 07:30; at 06:00, today's.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, 7); next.set(Calendar.MINUTE, 30);
        next.set(Calendar.SECOND, 0); next.set(Calendar.MILLISECOND, 0);
        if (next.getTimeInMillis() <= System.currentTimeMillis()) next.add(Calendar.DAY_OF_MONTH, 1);

        SleepController.INSTANCE.startSleep();
        SleepTimer timer = (SleepTimer) SleepController.INSTANCE.getSleepSession();
        // Exact equality, so seconds and milliseconds of the schedule must be zero.
        assertEquals(next.getTimeInMillis(), timer.getAlarmTime());
        Intent fired = alarmAt(app, timer.getAlarmTime());
        assertNotNull(fired);
        assertEquals("tide.intent.action.sleep.ALARM", fired.getAction());

    }
}
