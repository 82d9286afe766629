/*
 * Entered when the sleep alarm goes off: the constructor notifies the SleepTimer through
 * onAlarmFired and then chooses how to show the alarm. If the app is in the background, the pop-up
 * preference is on and overlay permission is granted, it shows a dialog over other apps, using the
 * shake dialog when a wake task is set. Otherwise, if SleepService is not running, it launches the
 * alarm activity directly. attachView launches that activity again whenever a fragment with a
 * context attaches. The status getters return a fixed hints array and a mutable subtext.
 */
package io.moreless.tide3.sleep.alarm;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import io.moreless.tide2.R;
import com.tencent.mars.xlog.Log;

import io.moreless.tide2.ForegroundTracker;
import io.moreless.tide2.TideApplication;
import io.moreless.tide2.model.sleep.WakeTask;
import io.moreless.tide2.preferences.AppPreferences;
import io.moreless.tide2.preferences.AppPreferences.SleepPrefs;
import io.moreless.tide2.util.ContextUtils;
import io.moreless.tide2.util.DateHelper;
import io.moreless.tide3.focus.focusscreen.ApplicationHolder;
import io.moreless.tide3.sleep.SleepService;
import io.moreless.tide3.snap.alarm.AlarmLauncher;

import java.util.Date;

import prefs.delegate.CacheStore;

public final class SleepAlarmState extends SleepState {

    private final String tag = "StateSleepAlarm";

    private int hintsRes = R.array.stat_title_sleep_alarm_hints;
    private String content = ApplicationHolder.getApplication().getString(R.string.state_content_alarm);

    public SleepAlarmState(SleepTimer listener) {
        super(listener);
        Log.i(tag, "init :called ");
        Application application = TideApplication.Companion.getAppContext();
        SharedPreferences preferences = listener.getPreferences();
        listener.onAlarmFired();
        // All three checks must hold for a dialog; if any fails, the branch below runs instead,
        // and when the service is running nothing is shown here.
        if (!ForegroundTracker.INSTANCE.isForeground() && CacheStore.read(preferences, AppPreferences.INSTANCE.getPopUp())
                && ContextUtils.canDrawOverlays(application)) {
            // Any wake task other than NONE gets the shake dialog; both dialogs receive the
            // current time formatted by DateHelper.
            if (CacheStore.read(preferences, SleepPrefs.INSTANCE.getWakeTask()) != WakeTask.NONE) {
                getController().showShakeDialog(DateHelper.formatTime(new Date(System.currentTimeMillis())));
            } else {
                getController().showAlarmDialog(DateHelper.formatTime(new Date(System.currentTimeMillis())));
            }
        } else if (!SleepService.Companion.isRunning()) {
            AlarmLauncher.startAlarmActivityWithDefaults(application, false, false, false, 7, null);
        }

    }

    @Override
    public void setStatusText(String content) {
        this.content = content;
    }

    @Override
    public int getStatusTextRes() {
        return hintsRes;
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
                AlarmLauncher.startAlarmActivityWithDefaults(context, false, false, false, 7, null);
            }
        }
    }
}
