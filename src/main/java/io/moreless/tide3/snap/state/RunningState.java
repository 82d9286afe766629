/*
 * Drives the snap screen while a nap counts down to its alarm. The constructor gives the host
 * timer a callback that rewrites the elapsed-time subtext, checks whether the alarm is due and
 * pushes progress to the controller. attachView and detachView bracket the time the fragment field
 * is set, and the alarm, preference and long-press callbacks all skip view work while it is null.
 * Holding the end icon runs ProgressListener, and a completed hold ends the snap.
 */
package io.moreless.tide3.snap.state;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;

import com.tencent.mars.xlog.Log;

import io.moreless.tide2.R;
import io.moreless.tide2.TideApplication;
import io.moreless.tide2.common.view.ModuleBottomActionListView;
import io.moreless.tide2.download.LongPressListener;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.download.TimeFormats;
import io.moreless.tide2.preferences.AppPreferences.NapPrefs;
import io.moreless.tide2.preferences.AppPreferences.TimePrefs;
import io.moreless.tide2.util.AnimatorCallbacks;
import io.moreless.tide2.ui.animation.AnimatorUtils;
import io.moreless.tide2.ui.view.ProgressProperty;
import io.moreless.tide3.base.module.BaseModuleFragment;
import io.moreless.tide3.base.module.ModuleEvent;
import io.moreless.tide3.base.module.ModuleStatus;
import io.moreless.tide3.base.view.ViewUtilsKt;
import io.moreless.tide3.focus.focusscreen.ApplicationHolder;
import io.moreless.tide3.snap.SnapFragment;
import io.moreless.tide3.snap.SnapTimer;

import app.util.PreferenceListenerHub;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;

/**
 * Nap-countdown state; listens to alarm-time and nap-duration preference changes from construction
 * until destroy.
 */
public final class RunningState extends SnapState implements SharedPreferences.OnSharedPreferenceChangeListener, ModuleStatus {
  private final String tag = "StateSnapRunning";
  private SnapFragment fragment;
  /**
   * Taken once at construction, so the same instance reaches both addListener and removeListener.
   */
  private final SharedPreferences prefs = SharedPreferencesHolder.INSTANCE.get(TideApplication.Companion.getAppContext());

  private int titleRes = io.moreless.tide2.R.string.stat_title_nap_ongoing;
  /**
   * Empty until the first alarm callback, or another setStatusText call, fills it.
   */
  private String content = "";

  public RunningState(SnapTimer host) {
    super(host);
    Log.i(tag,"init called ");
    host.setAlarmCallback(new Function0(){
      public final void invoke_2() {
        long startedTime = host.getRecord().getStartTime();
        // Elapsed minutes are truncated: 1,499,999 ms since the start gives 24 minutes, not 25.
        long millis = System.currentTimeMillis() - startedTime;
        int minutes = (int) (millis / 1000 / 60);
        String elapsedText = TimeFormats.format(ApplicationHolder.getApplication(), minutes);
        setStatusText(ApplicationHolder.getApplication().getString(io.moreless.tide2.R.string.label_nap_alarm_time, elapsedText));
        // Runs before the progress update, so when the alarm is due the controller's onAlarm
        // happens before this tick's progress is set.
        refreshCountdown();
        long longValue = host.getAlarmTime();
        long fraction = System.currentTimeMillis() - startedTime;
        // Fraction of the nap used: a start of 0, an alarm at 1,800,000 and now at 900,000 give
        // 0.5. The clock is read again here, so it can be slightly later than the minutes shown.
        RunningState.this.getController().updateProgress((float) fraction / (longValue - startedTime));
      }

      @Override
      public Object invoke() {
        invoke_2();
        return Unit.INSTANCE;
      }
    });
    // Must be paired with the removeListener call in destroy, or the hub keeps this state alive.
    PreferenceListenerHub.Companion.get(prefs).addListener(this);
  }

  /**
   * Shows the host's alarm time only while a fragment with a context is attached, and otherwise
   * does nothing. attachView calls it again at its end.
   */
  private final void refreshContent() {
    SnapFragment snapFragment = fragment;
    if (snapFragment != null) {
      Context context = snapFragment.getContext();
      if (context != null)
        snapFragment.showAlarmTime(context, this.getHost().getAlarmTime());
    }
  }

  @Override
  public void setStatusText(String text) {
    this.content = text;
    // Every change posts a ModuleEvent with code 22 on the default EventBus, even when the text
    // repeats the old one.
    EventBus.getDefault().post(new ModuleEvent(22));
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
  public List<View> getExcludedViews(BaseModuleFragment fragment) {
    // Assumes a SnapFragment, so any other fragment type throws ClassCastException. The four views
    // come from the fragment's view cache in this order.
    SnapFragment snapFragment = (SnapFragment)fragment;
    return CollectionsKt.listOf(snapFragment.findCachedView(R.id.ll_running),
        (ImageView)snapFragment.findCachedView(R.id.iv_end_action),
        (TextView)snapFragment.findCachedView(R.id.tv_action_end),
        (ConstraintLayout)snapFragment.findCachedView(R.id.fl_bottom_alarm));
  }

  @SuppressLint("RestrictedApi")
  @Override
  public void attachView() {
    super.attachView();
    final SnapFragment snapFragment = (SnapFragment) getController().getAttachedView();
    if (snapFragment != null) {
      // Kept until detachView so the tick and long-press callbacks can reach the view.
      fragment = snapFragment;
      Context context = snapFragment.getContext();
      if (context != null) {
        // The setup below needs a context, though the fragment was stored above even without one.
        context.setTheme(io.moreless.tide2.R.style.Theme_Tide_Dark_ModeHost);
        ObjectAnimator overlayAnimator = ObjectAnimator.ofInt(snapFragment.findCachedView(R.id.v_overlay), "backgroundColor",
            ContextCompat.getColor(context, io.moreless.tide2.R.color.fix_dark_G1));
        // The ARGB evaluator makes the overlay fade between colours over 300 ms rather than count
        // through raw integers.
        AnimatorUtils.setEvaluator(overlayAnimator, ArgbEvaluator.getInstance());
        overlayAnimator.setDuration(300);
        overlayAnimator.start();

        // A new ProgressListener is attached on each attach. detachView removes the touch listener
        // again.
        LongPressListener.attach((ImageView)snapFragment.findCachedView(R.id.iv_end_action), 1500, true, new ProgressListener());

        ((ModuleBottomActionListView)snapFragment.findCachedView(R.id.mba_list)).setVisibleChildren(CollectionsKt.arrayListOf(2, 3), true);
        ((TextView)snapFragment.findCachedView(R.id.tv_exclude)).setText("");

        final Animator rotationAnimator = snapFragment.getRotationAnimator();
        AnimatorUtils.repeatAnimation$default(rotationAnimator, 0, 1, null);
        rotationAnimator.start();
        refreshContent();
      }
    }
  }

  @Override
  public void destroy() {
    super.destroy();
    Log.i(tag,"destroy() called");
    // Undoes the constructor's registration; the host's alarm callback is not cleared here.
    PreferenceListenerHub.Companion.get(prefs).removeListener(this);
  }

  public final void refreshCountdown() {
    // Triggers the controller's alarm only when the host reports it due, and it is checked on each
    // alarm callback.
    if (getHost().isAlarmDue()) {
      getController().onAlarm();
    }
  }

  @Override
  public void detachView() {
    super.detachView();
    SnapFragment snapFragment = fragment;
    // Dropping the touch listener stops presses on the end icon from reaching a listener whose
    // view is gone.
    if (snapFragment != null) {
      ((ImageView)snapFragment.findCachedView(R.id.iv_end_action)).setOnTouchListener(null);
    }
    // From here on getView returns null, so later callbacks skip their view work.
    fragment = null;
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
    // Both checks use Intrinsics.areEqual, so a null key matches neither, and a key matching both
    // would run both. A new alarm clock value makes the host reload its record, refresh the auto
    // stop timer and show the new alarm time.
    if (Intrinsics.areEqual(key, TimePrefs.INSTANCE.getAlarmClock().getKey())) {
      getHost().onRecordReady();
      getHost().refreshStopTimerIfAuto();
      refreshContent();
    }
    if (Intrinsics.areEqual(key, NapPrefs.INSTANCE.getNapDelay().getKey())) {
      getHost().updateStopSoundTimer();
    }
  }

  /**
   * The animator field is non-null from a release until its reset animation reports back, and
   * canStart rejects presses in that window.
   */
  final class ProgressListener implements LongPressListener.Callback {
    private Animator animator;

    @Override
    public boolean canStart() {
      if (animator != null) return false;

      final SnapFragment snapFragment = RunningState.getView(RunningState.this);
      // Each accepted press restarts the bar from 0 and shows it.
      if (snapFragment != null) {
        ((ProgressBar)snapFragment.findCachedView(R.id.endProgress)).setProgress(0);
        ViewUtilsKt.setVisibleIf((ProgressBar)snapFragment.findCachedView(R.id.endProgress), true, android.view.View.GONE);
      }

      return true;
    }

    @Override
    public long getCustomDuration() {
      return LongPressListener.Callback.DefaultImpls.getCustomDuration(this);
    }

    @Override
    public void onTick(long elapsedTime, long timeout) {
      final SnapFragment rootView = RunningState.getView(RunningState.this);
      // Progress falls as the hold goes on: a timeout of 1500, elapsed 500 and max 100 give 1000 /
      // 1500 * 100 = 66.67, truncated to 66.
      if (rootView != null) {
        ((ProgressBar)rootView.findCachedView(R.id.endProgress)).setProgress((int)((float)(timeout - elapsedTime) / timeout * ((ProgressBar)rootView.findCachedView(R.id.endProgress)).getMax()));
      }
    }

    @Override
    public void onRelease() {
      final SnapFragment snapFragment = RunningState.getView(RunningState.this);
      if (snapFragment != null) {
        // Runs from wherever the bar stopped back to 0 over 300 ms, slowing near the end.
        ObjectAnimator valueAnimator = ObjectAnimator.ofInt((ProgressBar)snapFragment.findCachedView(R.id.endProgress), ProgressProperty.INSTANCE, ((ProgressBar)snapFragment.findCachedView(R.id.endProgress)).getProgress(), 0);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        // Only the second and third callbacks are set; the mask 57 marks the others as defaults
        valueAnimator.addListener(new AnimatorCallbacks(null, new Function1() {
          public final void resetProgress(Animator it) {
            // Clearing the animator here lets canStart accept presses again.
            ProgressListener.this.animator = null;
            ViewUtilsKt.setVisibleIf((ProgressBar)snapFragment.findCachedView(R.id.endProgress), false, 4);
          }

          @Override
          public Object invoke(Object o) {
            resetProgress((Animator)o);
            return Unit.INSTANCE;
          }
        }, new Function1() {
          public final void clearAnimator(Animator it) {
            // Either callback clears the animator, so further presses are accepted again.
            ProgressListener.this.animator = null;
          }

          @Override
          public Object invoke(Object o) {
            clearAnimator((Animator)o);
            return Unit.INSTANCE;
          }
        }, null, null, null, 57, null));
        valueAnimator.start();
        // Stored after start, and canStart returns false until a callback above clears it.
        animator = valueAnimator;
      }
    }

    @Override
    public void onLongPressed() {
      getController().endSnap(true);
    }
  }

  /**
   * Gives the inner listener the attached fragment, or null outside the attach-to-detach span.
   */
  public static final SnapFragment getView(RunningState runningState) {
    return runningState.fragment;
  }
}
