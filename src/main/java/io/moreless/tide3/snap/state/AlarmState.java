/*
 * Represents the snap module once its alarm has fired. Creating it tells the host timer, then
 * brings the alarm to the user either as a wake-up notification or by opening the alarm screen.
 * Attaching the view launches that screen as well. The status shows a string-array title and a
 * subtext that setStatusText replaces.
 */
package io.moreless.tide3.snap.state;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.Fragment;

import io.moreless.tide2.R;
import com.tencent.mars.xlog.Log;

import io.moreless.tide2.ForegroundTracker;
import io.moreless.tide2.TideApplication;
import io.moreless.tide2.preferences.AppPreferences;
import io.moreless.tide2.util.ContextUtils;
import io.moreless.tide3.base.module.ModuleStatus;
import io.moreless.tide3.focus.focusscreen.ApplicationHolder;
import io.moreless.tide3.snap.SnapTimer;
import io.moreless.tide3.snap.alarm.AlarmLauncher;

import prefs.delegate.CacheStore;

public final class AlarmState extends SnapState implements ModuleStatus {
  private final String tag = "StateSnapAlarm";

  private int titleRes = R.array.stat_title_sleep_alarm_hints;
  /**
   * Read from the application context when the state is built. Only setStatusText changes it
   * afterwards.
   */
  private String content = TideApplication.Companion.getAppContext().getString(R.string.state_content_alarm);

  public AlarmState(SnapTimer host) {
    super(host);
    Log.i(tag,"init called ");

    // Runs before the choice below, so the host is told of the alarm on either path.
    host.onAlarmFired();

    Application context = ApplicationHolder.getApplication();
    // Show the in-app wake-up notification only when the app is in the background and overlays are allowed
    if (!ForegroundTracker.INSTANCE.isForeground() &&
        CacheStore.read(host.getPreferences(), AppPreferences.INSTANCE.getPopUp()) && ContextUtils.canDrawOverlays(context)) {
      getController().showWakeupNotification();
    } else {
      AlarmLauncher.startAlarmActivityWithDefaults(context, false, false, true, 3, null);
    }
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
    // No launch happens when no fragment is attached or the fragment has no context.
    Fragment fragment = getController().getAttachedView();
    if (fragment != null) {
      Context context = fragment.getContext();
      if (context != null) {
        AlarmLauncher.startAlarmActivityWithDefaults(context, false, false, true, 3, null);
      }
    }
  }
}
