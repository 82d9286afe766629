/*
 * Configures the shared sleep alarm for naps, taking each setting from NapPrefs or TimePrefs.
 * Volume, delay, enablement, the seconds switch and the record key are read once in the
 * constructor. The snooze delay, sound id, vibration and nap delay are read again on each call.
 * When a record is ready, the alarm is set to now plus getSnapDelayMillis, and the firing
 * PendingIntent targets SnapService with the snap ALARM action. Accepted records open the report
 * screen and discarded ones post a notification.
 */
package io.moreless.tide3.snap;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mars.xlog.Log;
import io.moreless.tide2.R;
import app.sleep.timer.SleepTimerRecord;

import io.moreless.tide2.model.SleepRecord;
import io.moreless.tide2.preferences.AppPreferences.NapPrefs;
import io.moreless.tide2.preferences.AppPreferences.TimePrefs;
import io.moreless.tide3.focus.focusscreen.ApplicationHolder;
import io.moreless.tide3.sleep.alarm.SleepAlarm;
import io.moreless.tide3.snap.share.activity.SnapReportActivity;

import kotlin.ranges.RangesKt;

import prefs.delegate.CacheStore;
import prefs.delegate.ObjectCacheKey;

public final class SnapTimer extends SleepAlarm {
    private final ObjectCacheKey<SleepTimerRecord> stateFlow;
    private final int durationMinutes;
    private final int limit;
    private final boolean lightWake;
    /**
     * Taken from NapPrefs debugMode. When true, every delay in this class counts in seconds
     * instead of minutes.
     */
    private final boolean secondUnit;
    private final String tag;

    @Override
    public int getOutputType() {
        return this.limit;
    }

    @Override
    public String resolveSoundId(String defaultId) {
        return CacheStore.read(this.getPreferences(), NapPrefs.INSTANCE.getAlarmSceneId());
    }

    @Override
    public ObjectCacheKey<SleepTimerRecord> getRecordHolder() {
        return this.stateFlow;
    }

    @Override
    public void snooze3() {
        super.snooze3();
        // Set after super.snooze3() returns. The NapPrefs alarmHour value is multiplied in long
        // arithmetic: 10 gives 600,000 ms from now, or 10,000 ms in seconds mode.
        this.setAlarmTime((long)((Number)CacheStore.read(this.getPreferences(), NapPrefs.INSTANCE.getAlarmHour())).intValue() * 1000L * (this.isDurationInSeconds() ? 1L : 60L) + System.currentTimeMillis());
    }

    @Override
    protected String getTag() {
        return this.tag;
    }

    @Override
    public boolean isDurationInSeconds() {
        return this.secondUnit;
    }

    @Override
    public void onRecordReady() {
        String tag = this.getTag();
        Log.i(tag, "initAlarmTime: ");
        this.setAlarmTime((long)this.getSnapDelayMillis() + System.currentTimeMillis());
    }

    @Override
    public void onRecordAccepted(SleepRecord result) {
        SnapReportActivity.Companion.startActivity(result);
    }

    public final int getSnapDelayMillis() {
        // Computed in int: 20 gives 20 × 60 × 1000 = 1,200,000 ms, or 20,000 ms when
        // isDurationInSeconds is true.
        return ((Number)CacheStore.read(this.getPreferences(), TimePrefs.INSTANCE.getAlarmSnoozeMinutes())).intValue() * (this.isDurationInSeconds() ? 1 : 60) * 1000;
    }

    @Override
    public boolean isVibrateEnabled() {
        return CacheStore.read(this.getPreferences(), NapPrefs.INSTANCE.getAlarmVibration()).booleanValue();
    }

    @Override
    public void onRecordDiscarded(SleepRecord record) {
        String title = ApplicationHolder.getApplication().getString(R.string.notify_snap_time_title);
        SnapController.INSTANCE.showNotification(R.string.notify_snap_time_desc, title);
    }

    @Override
    public int getAlarmVolumePercent() {
        return this.durationMinutes;
    }

    @Override
    protected PendingIntent createPendingIntent(boolean persist, int flags) {
        // Request code 0 and a fixed action, so each call addresses the same service
        // PendingIntent. The flags pass through unchanged.
        return PendingIntent.getService(ApplicationHolder.getApplication(), 0, (new Intent(ApplicationHolder.getApplication(), SnapService.class)).setAction("tide.intent.action.snap.ALARM"), flags);
    }

    @Override
    public int getDefaultSoundDuration() {
        int random;
        int triggerTime;
        // When the alarm is disabled, 240 is used, which lands in the top bucket. When it is
        // enabled, the delay is converted from milliseconds to minutes.
        if (!this.isAlarmEnabled()) {
            triggerTime = 240;
        } else {
            // In seconds mode a stored 20 gives 20,000 / 60000 = 0, which lands in the first
            // bucket.
            triggerTime = this.getSnapDelayMillis() / 60000;
        }

        if (triggerTime <= 45) {
            // A 30-minute delay gives 10 plus a truncated value in [0, 10), so a result from 10 to
            // 19.
            random = 10 + (int)(Math.random() * (double)10);
        } else if (triggerTime < 240) {
            random = 20 + (int)(Math.random() * (double)10);
        } else {
            // Takes 15% of the value minus up to 10, then hands it to RangesKt.coerceAtMost with 80.
            // For example, 240 gives 36 minus [0, 10), which truncates to 26–36.
            double scaled = (double)triggerTime * 0.15D - Math.random() * (double)10;
            int dt = (int)scaled;
            // From 600 upward the result is always 80: 600 × 0.15 = 90, and subtracting less than
            // 10 stays at or above 80 after truncation.
            random = RangesKt.coerceAtMost(dt, 80);
        }

        return random;
    }

    @Override
    protected boolean isAlarmEnabled() {
        return this.lightWake;
    }

    @Override
    public int getSoundDuration() {
        return ((Number)CacheStore.read(this.getPreferences(), NapPrefs.INSTANCE.getNapDelay())).intValue();
    }

    public SnapTimer() {
        this.tag = "SnapTimer";
        // These fields are fixed at construction, so a preference changed later takes effect only
        // in a new SnapTimer.
        SharedPreferences preferences = this.getPreferences();
        NapPrefs napPrefs = NapPrefs.INSTANCE;
        this.durationMinutes = ((Number)CacheStore.read(preferences, napPrefs.getAlarmVolume())).intValue();
        this.limit = ((Number)CacheStore.read(this.getPreferences(), napPrefs.getAlarmDelay())).intValue();
        this.lightWake = CacheStore.read(this.getPreferences(), napPrefs.getAlarmEnabled()).booleanValue();
        this.secondUnit = CacheStore.read(this.getPreferences(), napPrefs.getDebugMode()).booleanValue();
        this.stateFlow = napPrefs.getBackup();
    }
}
