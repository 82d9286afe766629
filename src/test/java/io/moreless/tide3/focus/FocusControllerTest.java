/*
 * A Robolectric test of FocusController alone, with no screen. It sets a 25-minute length, starts
 * a round, and checks that FocusService was started and that the AlarmManager alarm is due 25
 * minutes after the start.
 */
package io.moreless.tide3.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

import java.util.concurrent.TimeUnit;

import io.moreless.tide2.AndroidOrderTestRunner;

/** A focus round started from the focus module reads its length from the focus preferences, starts FocusService and sets its end alarm. */
@RunWith(AndroidOrderTestRunner.class)
// A sandbox of its own (TideApplication starts once per process); the packages of robolectric.properties kept.
@Config(instrumentedPackages = {"io.moreless.tide2.download.XlogInitializer", "com.umeng", "io.moreless.tide3.focus", "tide.sandbox.focus"})
public class FocusControllerTest {

    @Test
    public void aRoundStartsTheServiceAndSetsItsEndAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FocusController.INSTANCE.onDurationSet(25);
        // The start is read just before onShouldStart, so the expected alarm time is start plus 25
        // minutes; the 1000-ms margin covers the time the call itself takes.
        long start = ShadowSystem.currentTimeMillis(); // the focus classes run on the test clock
        FocusController.INSTANCE.onShouldStart();

        assertTrue(FocusController.INSTANCE.isStarted());
        // getNextStartedService gives null when no service was started, and the next line then
        // fails on getComponent.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(FocusService.class.getName(), service.getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // 25 minutes is 1,500,000 ms, which is added to the start time read above.
        assertEquals(start + TimeUnit.MINUTES.toMillis(25), alarm.triggerAtTime, 1000);
    }
}
