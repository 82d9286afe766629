/*
 * Robolectric tests of the sleep alarm are driven through the SleepController singleton and its
 * SleepTimer session. The ring helper reaches the alarm screen: it starts sleep, passes the night,
 * sets the alarm to now, hands the alarm intent to SleepService, then builds the AlarmActivity
 * that the service started. The move helper feeds bursts of accelerometer samples whose timestamps
 * keep rising through the shared sensorNanos field. The tests check, in turn, that a still phone
 * sets the sleep time, that a backgrounded app shows a floating dialog whose Stop ends sleep, that
 * snooze re-arms the alarm, and that only strong shakes count down and stop it. Preferences are
 * written before the controller or alarm starts, because each test depends on them at that point.
 */
package io.moreless.tide3.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

import com.txusballesteros.bubbles.DialogLayout;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;
import io.moreless.tide2.StandIn;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.model.sleep.WakeTask;
import io.moreless.tide2.preferences.AppPreferences;
import io.moreless.tide2.util.DateHelper;
import io.moreless.tide2.preferences.AppPreferences.SleepPrefs;
import io.moreless.tide2.preferences.AppPreferences.TimePrefs;
import io.moreless.tide3.sleep.alarm.SleepRunningState;
import io.moreless.tide3.sleep.alarm.SleepTimer;
import io.moreless.tide3.snap.alarm.AlarmActivity;
import io.moreless.tide3.snap.alarm.fragment.ShakePrepareFragment;
import prefs.delegate.CacheStore;

/**
 * The sleep alarm: the phone lying still for half an hour marks the sleep time; ringing, snooze rings
 * again later, and with the shake task, shaking the phone stops it; with the app in the background it
 * rings as a floating dialog.
 */
@RunWith(AndroidOrderTestRunner.class)
public class SleepAlarmWakeTest {
    /**
     * The tests take their Application and setup from this rule.
     */
    @Rule
    public final StandIn standIn = new StandIn();
    /**
     * Sensor timestamps in nanoseconds start at 1 s. JUnit makes a new instance per test method,
     * so each test starts from this value again.
     */
    private long sensorNanos = 1_000_000_000L;

    /** Sleep started, the night passed, the alarm time came and its AlarmManager intent fired: the alarm screen. */
    private static AlarmActivity ring(Application app) throws Exception {
        // Starts sleep on the controller, whose session is then read as a SleepTimer.
        SleepController.INSTANCE.startSleep();
        SleepTimer timer = (SleepTimer) SleepController.INSTANCE.getSleepSession();
        // The timer is given 8 hours before the alarm is set, so the alarm rings after a full
        // night.
        SleepNightTest.passNight(timer, TimeUnit.HOURS.toMillis(8));
        // An alarm time of now makes the alarm due at once.
        timer.setAlarmTime(System.currentTimeMillis());
        Intent fired = SleepNightTest.alarmAt(app, timer.getAlarmTime());
        // The fired alarm intent is handed to SleepService directly: the service is created and
        // given start command id 1.
        Robolectric.buildService(SleepService.class, fired).create().startCommand(0, 1);
        // The intent the service started for AlarmActivity becomes the alarm screen.
        Intent ring = SleepNightTest.started(app, AlarmActivity.class.getName());
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, ring).setup().get();
        // Advances the main looper 1 s so the screen's delayed startup work runs before the caller
        // inspects it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return alarm;
    }

    /** Half a second of accelerometer samples of the given strength (m/s²), 50 ms apart. */
    private void move(SensorManager sensors, Sensor accelerometer, float strength) {
        // Ten samples 50 ms apart span half a second. Only x carries the given strength, while y
        // stays at 2 and z at 9.8 for gravity.
        for (int i = 0; i < 10; i++) {
            sensorNanos += 50_000_000L;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{strength, 2f, 9.8f}).setTimestamp(sensorNanos).build(), accelerometer);
        }
        // Lets the main-thread updates posted by the listeners reach the views before the caller
        // reads them.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void aPhoneLyingStillForHalfAnHourMarksTheSleepTime() throws Exception {
        SensorManager sensors = (SensorManager) standIn.app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        SleepController.INSTANCE.startSleep();
        SleepTimer timer = (SleepTimer) SleepController.INSTANCE.getSleepSession();
        // Sends 31 samples, one per minute from minute 0 to minute 30. The assertion runs before
        // each send, so after the samples for minutes 0 to 29 (29 minutes still) the sleep time
        // must still be -1.
        for (int minute = 0; minute <= 30; minute++) {
            assertEquals("sleep time set after " + minute + " still minutes", -1, timer.getRecord().getSleepTime());
            // Only gravity on z, with no motion on x or y: the phone lying flat and still.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{0f, 0f, 9.8f}).setTimestamp(sensorNanos + TimeUnit.MINUTES.toNanos(minute)).build(), accelerometer);
        }
        // The sample at minute 30 completes half an hour of stillness. The sleep time is the
        // wall-clock time it was handled, within 5 s, not the sensor timestamp.
        assertEquals(System.currentTimeMillis(), timer.getRecord().getSleepTime(), 5000);
    }

    @Test
    public void inTheBackgroundTheAlarmIsAFloatingDialogWhoseStopEndsTheSleep() throws Exception {
        Application app = standIn.app;
        SharedPreferences prefs = SharedPreferencesHolder.INSTANCE.get(app);
        // The popUp preference is set and the wake task is NONE, so the floating dialog only needs
        // its Stop button.
        CacheStore.write(prefs, AppPreferences.INSTANCE.getPopUp(), true);
        CacheStore.write(prefs, SleepPrefs.INSTANCE.getWakeTask(), WakeTask.NONE);
        // Granting overlay permission lets the dialog be added as a window of its own.
        ShadowSettings.setCanDrawOverlays(true);
        // Pausing frames keeps animations from running while the looper is advanced.
        ShadowChoreographer.setPaused(true);
        // Sleep is started on the sleep screen, then the user leaves the app.
        ActivityController<SleepActvity> screen = Robolectric.buildActivity(SleepActvity.class).setup();
        SleepController.INSTANCE.startSleep();
        // Pausing and stopping the sleep screen puts the app in the background before the alarm
        // fires.
        screen.pause().stop();
        SleepTimer timer = (SleepTimer) SleepController.INSTANCE.getSleepSession();
        SleepNightTest.passNight(timer, TimeUnit.HOURS.toMillis(8));
        timer.setAlarmTime(System.currentTimeMillis());
        Robolectric.buildService(SleepService.class, SleepNightTest.alarmAt(app, timer.getAlarmTime())).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The dialog is looked up among the views added directly to the window manager. get()
        // throws if no DialogLayout was added.
        DialogLayout dialog = (DialogLayout) windows.getViews().stream().filter(v -> v instanceof DialogLayout).findFirst().get();
        // The dialog's time text must match the current time as DateHelper.formatTime formats it.
        assertEquals(DateHelper.formatTime(new java.util.Date()), ((TextView) dialog.findViewById(R.id.dialogTime)).getText().toString());
        ViewGroup column = (ViewGroup) dialog.getChildAt(0);
        // Every Button in the dialog's first child whose text is "Stop" is clicked.
        for (int i = 0; i < column.getChildCount(); i++) {
            View child = column.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().equals("Stop")) child.performClick();
        }
        assertFalse(SleepController.INSTANCE.isStarted());
        // Stopping removes the dialog's view from the window manager.
        assertFalse(windows.getViews().contains(dialog));
    }

    @Test
    public void snoozeSetsTheAlarmAgainAfterTheSnoozeMinutes() throws Exception {
        Application app = standIn.app;
        // Nine snooze minutes are stored before ringing, because the alarm reads this value when
        // snooze is tapped.
        CacheStore.write(SharedPreferencesHolder.INSTANCE.get(app), TimePrefs.INSTANCE.getAlarmSnoozeMinutes(), 9);
        AlarmActivity alarm = ring(app);

        assertEquals(app.getString(R.string.action_sleep_alarm_snooze), ((TextView) alarm.findViewById(R.id.sleepSnooze)).getText().toString());
        assertEquals(app.getString(R.string.label_sleep_get_up), ((TextView) alarm.findViewById(R.id.sleepWake)).getText().toString());
        alarm.findViewById(R.id.sleepSnooze).performClick();
        // Snooze closes the alarm screen, while the controller stays in SleepRunningState.
        assertTrue(alarm.isFinishing());
        assertTrue(SleepController.INSTANCE.getState() instanceof SleepRunningState);
        long again = SleepController.INSTANCE.getSleepSession().getAlarmTime();
        // The new alarm is now + 9 × 60000 = now + 540000 ms, within 5 s.
        assertEquals(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(9), again, 5000);
        // An alarm intent built for the new time carries the sleep alarm action.
        assertEquals("tide.intent.action.sleep.ALARM", SleepNightTest.alarmAt(app, again).getAction());
    }

    @Test
    public void shakingStopsTheAlarmAndAGentleMoveDoesNot() throws Exception {
        Application app = standIn.app;
        SharedPreferences prefs = SharedPreferencesHolder.INSTANCE.get(app);
        CacheStore.write(prefs, SleepPrefs.INSTANCE.getWakeTask(), WakeTask.SHAKE);
        // The value 2 is written to the SleepPrefs sleepMinutes key.
        CacheStore.write(prefs, SleepPrefs.INSTANCE.getSleepMinutes(), 2);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // The shake hint's animation repeats for ever: frames run only when the clock moves.
        ShadowChoreographer.setPaused(true);
        AlarmActivity alarm = ring(app);
        // With the SHAKE task the alarm screen first shows ShakePrepareFragment.
        assertTrue(alarm.getFragment() instanceof ShakePrepareFragment);

        // After the first 15 m/s² burst the count view exists and reads "2".
        move(sensors, accelerometer, 15f);
        TextView left = alarm.findViewById(R.id.shakeCountTv);
        assertNotNull(left);
        assertEquals("2", left.getText().toString());
        // A 1 m/s² burst leaves the count unchanged.
        move(sensors, accelerometer, 1f);
        assertEquals("2", left.getText().toString());
        move(sensors, accelerometer, 15f);
        assertEquals("1", left.getText().toString());
        assertTrue(SleepController.INSTANCE.isStarted());
        // The third strong burst stops sleep and closes the alarm screen.
        move(sensors, accelerometer, 15f);
        assertFalse(SleepController.INSTANCE.isStarted());
        assertTrue(alarm.isFinishing());
        // The stored sleep record tagged "sleep" is queried off the main thread until it appears.
        assertNotNull(SleepNightTest.await(() -> SleepNightTest.offMain(() -> TideDatabase.Companion.get(app).sleepRecordDao().getByTag("sleep"))));
    }
}
