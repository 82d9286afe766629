/*
 * Governs the pre-wake phase before the alarm: the constructor calls onPreWake on the SleepTimer
 * and installs a timer callback. It then shows a dialog or the alarm activity under the same
 * conditions as SleepAlarmState, but always with the plain alarm dialog. On each tick the callback
 * sets the player volume from where the current time falls between the record's start and its
 * calculated wake time. It then asks the controller to trigger the alarm once the timer reports it
 * due.
 */
package io.moreless.tide3.sleep.alarm;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.Fragment;

import io.moreless.tide2.R;
import com.tencent.mars.xlog.Log;

import io.moreless.tide2.ForegroundTracker;
import io.moreless.tide2.TideApplication;
import io.moreless.tide2.preferences.AppPreferences;
import io.moreless.tide2.util.ContextUtils;
import io.moreless.tide2.util.DateHelper;
import io.moreless.tide3.sleep.SleepService;
import io.moreless.tide3.snap.alarm.AlarmLauncher;

import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;

import prefs.delegate.CacheStore;

public final class SleepPrewakeState extends SleepState {

    private final String tag = "StateSleepPrewake";

    private int titleRes = R.array.stat_title_sleep_waking;
    private String content = TideApplication.Companion.getAppContext().getString(R.string.state_content_prewake);

    public SleepPrewakeState(SleepTimer listener) {
        super(listener);
        Log.i(this.tag, "init :called ");
        listener.onPreWake();

        // Installed through setAlarmCallback, so the SleepTimer decides how often it runs; each
        // invocation recomputes the volume before the alarm-due check.
        final class WakeVolumeUpdater extends Lambda implements Function0 {

            @Override
            public Object invoke() {
                tick();
                return Unit.INSTANCE;
            }

            public final void tick() {
                SleepPrewakeState.this.updateVolume();
                if (listener.isAlarmDue()) {
                    SleepPrewakeState.this.getController().onAlarmTriggered();
                }

            }

            WakeVolumeUpdater() {
                super(0);
            }
        }

        listener.setAlarmCallback(new WakeVolumeUpdater());
        Application application = TideApplication.Companion.getAppContext();
        if (!ForegroundTracker.INSTANCE.isForeground() && CacheStore.read(listener.getPreferences(), AppPreferences.INSTANCE.getPopUp()) && ContextUtils.canDrawOverlays(application)) {
            String time = DateHelper.formatTime(new Date(System.currentTimeMillis()));
            getController().showAlarmDialog(time);
        } else if (!SleepService.Companion.isRunning()) {
            // Same launch as in SleepAlarmState, except that the first flag is true and the
            // integer argument is 6 instead of 7.
            AlarmLauncher.startAlarmActivityWithDefaults(application, true, false, false, 6, null);
        }

    }

    /**
     * Returns the elapsed time since the record start as a fraction of the start-to-wake span,
     * clamped to 0..1. For example, a start at 0, a wake time at 100 min and now at 25 min give
     * 0.25, and any time after the wake time gives 1.
     */
    private final float getWakeProgress() {
        long startTime = getListener().getRecord().getStartTime();
        long finishTime = getListener().getRecord().getCalWakupTime();
        long now = System.currentTimeMillis();
        long totalLength = finishTime - startTime;
        long elapsed = now - startTime;
        return RangesKt.coerceIn((float) elapsed / totalLength, 0.0F, 1.0F);
    }

    // Ramps 0..50 over the first 32% of the window, holds at 50, then ramps 50..100 after 64%.
    private final int calculateWakeVolume() {
        float progress = getWakeProgress();
        Logging:
        {
            Log.i(tag, "calculateWakeVolume() with " + progress);
        }
        // The default of 50 is kept for progress above 0.32 up to and including 0.64.
        int percent = 50;
        if (progress >= 0f && progress <= 0.32f) {
            // Example: progress 0.16 gives 0.16 / 0.32 * 50 = 25, and exactly 0.32 gives 50.
            percent = (int) (progress / 0.32f * (float) 50);
        } else if (!(progress >= 0.32f) || !(progress <= 0.64f)) {
            percent = 50 + (int) ((progress - 0.64f) / 0.36f * (float) 50);
        }

        return percent;
    }

    /**
     * The same percentage is passed to both player setters on every tick.
     */
    private final void updateVolume() {
        int volume = calculateWakeVolume();
        Log.i(this.tag, "update volume called : " + volume);
        this.getListener().getPlayer().setVolume(volume);
        this.getListener().getPlayer().setPlayerVolume(volume);
    }

    @Override
    public void setStatusText(String content) {
        this.content = content;
    }

    @Override
    public int getStatusTextRes() {
        return titleRes;
    }

    @Override
    public String getStatusSubtext() {
        return content;
    }

    @Override
    public void attachView() {
        super.attachView();
        Fragment fragment = this.getController().getAttachedView();
        if (fragment != null) {
            Context context = fragment.getContext();
            if (context != null) {
                AlarmLauncher.startAlarmActivityWithDefaults(context, true, false, false, 6, null);
            }
        }
    }
}
