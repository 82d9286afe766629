/*
 * Runs the break countdown page. Construction registers the page as listener on the session,
 * resumes it if paused, starts a 16 ms ticker, stops flip detection and may schedule an
 * end-of-rest alarm. Each tick updates the status text, posts events, moves the ring and
 * remaining-time label, and pushes progress to the controller. When the session stops, the break
 * is ended and the ticker halted; destroy unregisters the page and cancels the alarm.
 */
package io.moreless.tide3.focus.focusscreen;

import android.view.View;
import android.widget.TextView;

import io.moreless.tide2.R;
import io.moreless.tide2.R;
import io.moreless.tide2.common.view.ProgressIndicator;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.download.SensorWakeController;
import io.moreless.tide2.util.DurationFormatKt;
import io.moreless.tide3.base.module.BaseModuleFragment;
import io.moreless.tide3.base.module.ModuleEvent;
import io.moreless.tide3.base.module.ModuleStatus;
import io.moreless.tide3.focus.DurationTimerPolicy;
import io.moreless.tide3.focus.FocusController;
import io.moreless.tide3.focus.FocusFragment;
import io.moreless.tide3.focus.FocusProgress;
import io.moreless.tide3.focus.FocusService;
import io.moreless.tide3.focus.FocusSessionController;
import io.moreless.tide3.focus.TimerRecord;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import kotlin.random.Random;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class RestFocusMode extends FocusPageBase implements FocusSessionController.FocusSessionListener, ModuleStatus {
  private String label;
  /**
   * This is the string resource for the status title, fixed at construction to the long or short
   * ongoing-break title.
   */
  private int titleRes;
  private final boolean breakMode;
  /**
   * Null means attachView picks a random hint from the break hints on each attach.
   */
  private final String initialText;
  private final boolean longBreak;
  private final FocusSessionController timer;
  private final boolean running;


  @Override public void onTick(long ms, TimerRecord record) {
    FocusSessionController.FocusSessionListener.DefaultImpls.onTick(this, ms, record);
    setStatusText(DurationFormatKt.formatRemaining(timer));

    // This is posted on every tick, so subscribers hear from the page up to every 16 ms while the
    // ticker runs.
    EventBus.getDefault().post(new ModuleEvent(10));

    long elapsed = record.getElapsedNow();
    long paused = record.getPausedAt();
    // Float division is used: 60000 elapsed over a paused-at value of 300000 gives 0.2.
    float progress = (float) elapsed/paused;

    // The progress event is built only when something subscribes to FocusProgress, so no event
    // object is created per tick otherwise.
    if (EventBus.getDefault().hasSubscriberForEvent(FocusProgress.class)) {
      EventBus.getDefault().post(new FocusProgress(progress, getStatusSubtext()));
    }

    FocusFragment fragment = getFocusView();
    if (fragment != null) {
      ((ProgressIndicator) fragment.findCachedViewById(R.id.focusTimerRing)).setProgress((int) (elapsed * ((ProgressIndicator) fragment.findCachedViewById(R.id.focusTimerRing)).getMax() / paused));
      ((TideTextView) fragment.findCachedViewById(R.id.timerLabel))
        .setText(DurationFormatKt.formatClock(TimeUnit.SECONDS,
          TimeUnit.MILLISECONDS.toSeconds(paused - record.getElapsedNow())));
    }
    // The same ratio goes to the controller, which FocusRestBreakModule resets to 0 when a break
    // page is built.
    getController().setProgress(progress);
  }

  @Override public void onStateChanged(FocusSessionController.SessionState from,
      FocusSessionController.SessionState sessionState) {
    FocusSessionController.FocusSessionListener.DefaultImpls.onStateChanged(this, from, sessionState);
  }

  @Override public void onSessionPaused(TimerRecord record) {
    FocusSessionController.FocusSessionListener.DefaultImpls.onSessionPaused(this, record);
  }

  @Override public void onSessionResumed(TimerRecord record) {
    FocusSessionController.FocusSessionListener.DefaultImpls.onSessionResumed(this, record);
  }

  @Override public void onSessionStarted(boolean firstSession, TimerRecord record) {
    FocusSessionController.FocusSessionListener.DefaultImpls.onSessionStarted(this, firstSession, record);
  }

  @Override public void onSessionStopped(boolean finished, TimerRecord record) {
    FocusSessionController.FocusSessionListener.DefaultImpls.onSessionStopped(this, finished, record);
    // A stopped session, finished or not, ends the break through the controller and halts the
    // ticker.
    pauseRest();
  }

  @Override public void setStatusText(String text) {
    label = text;
  }

  @Override public int getStatusTextRes() {
    return titleRes;
  }

  @Override public String getStatusSubtext() {
    return label;
  }

  @Override public List<View> getExcludedViews(BaseModuleFragment baseModuleFragment) {
    return CollectionsKt.plus(super.getExcludedViews(baseModuleFragment),
      (TideButton) baseModuleFragment.findCachedViewById(R.id.tb_pause));
  }

  @Override public void attachView() {
    super.attachView();
    FocusFragment focusView = getFocusView();
    if (focusView == null) return;

    TextView textView = (TextView) focusView.findCachedViewById(R.id.tv_exclude);
    String hintText = initialText;
    if (hintText == null) {
      hintText = ArraysKt.random(focusView.getResources().getStringArray(R.array.hints_focus_break), Random.Default);
    }
    textView.setText(hintText);

    TideButton tideButton = (TideButton) focusView.findCachedViewById(R.id.tb_pause);
    tideButton.setText(tideButton.getContext().getString(R.string.label_focus_pause));
    tideButton.setOnClickListener(new OngoingPauseClickListener(focusView, this));
  }

  @Override public void destroy() {
    super.destroy();
    // Removing the listener keeps tick and stop callbacks from reaching a destroyed page. The
    // alarm is cancelled by the same action string used to schedule it.
    timer.removeListener(this);
    FocusService.cancelAlarm("tide.intent.action.rest.end");
  }

  @Override public boolean isBreakMode() {
    return this.breakMode;
  }

  @Override public boolean isLongBreak() {
    return this.longBreak;
  }

  public final void pauseRest() {
    getController().endBreak(timer);
    timer.stopTicker();
  }

  public final FocusSessionController getTimer() {
    return this.timer;
  }

  public RestFocusMode(FocusSessionController focusSessionController, FocusController focusController, String hint) {
    super(focusController, focusSessionController);
    this.timer = focusSessionController;
    this.initialText = hint;
    this.breakMode = true;
    this.running = true;
    this.longBreak = focusController.isRoundsCompleted();
    this.titleRes = isLongBreak() ? R.string.stat_title_long_break_ongoing : R.string.stat_title_short_break_ongoing;
    // This is filled before the first tick, so status readers see the remaining time straight
    // away.
    this.label = DurationFormatKt.formatRemaining(timer);

    // Registering before resuming and starting the ticker lets callbacks from both reach this
    // page.
    timer.addListener(this);
    // Only a paused session is resumed; a session in any other state is left as it is before the
    // ticker starts.
    if (timer.getState() == FocusSessionController.SessionState.PAUSED) {
      timer.resume();
    }
    timer.startTicker(16L, TimeUnit.MILLISECONDS);

    SensorWakeController flipHelper = focusController.getFlipHelper();
    if (flipHelper != null) {
      flipHelper.stop();
    }
    focusController.updateFlip(false);

    // Schedule the end-of-rest alarm when the session has a known end time
    DurationTimerPolicy durationTimerPolicy = timer.getTimerPolicy();
    // With no policy, or an end time of 0 or less, no alarm is scheduled.
    if (durationTimerPolicy != null && durationTimerPolicy.getEndTime() > 0L) {
      FocusService.scheduleAlarm(durationTimerPolicy.getEndTime(), "tide.intent.action.rest.end");
    }
  }

  public RestFocusMode(FocusSessionController focusSessionController, FocusController focusController, String hint, int mask, DefaultConstructorMarker defaultConstructorMarker) {
    // When bit value 4 is set in mask, the hint becomes null, so attachView picks a random hint.
    this(focusSessionController, focusController, (mask & 4) != 0 ? null : hint);
  }

  @Override public boolean isStarted() {
    return this.running;
  }
}
