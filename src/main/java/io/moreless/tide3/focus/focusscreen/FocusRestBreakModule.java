/*
 * Shows the break page before a break begins. On attach it shows a random hint, resets the
 * progress ring on the next animation frame, and wires the start and skip buttons. It also shows
 * the full focus duration on the timer label. Construction zeroes the controller's progress and
 * stops flip detection.
 */
package io.moreless.tide3.focus.focusscreen;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import io.moreless.tide2.R;
import io.moreless.tide2.R;
import io.moreless.tide2.common.view.ModuleBottomActionListView;
import io.moreless.tide2.common.view.ProgressIndicator;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.download.SensorWakeController;
import io.moreless.tide2.util.DurationFormatKt;
import io.moreless.tide3.base.module.BaseModuleFragment;
import io.moreless.tide3.focus.FocusController;
import io.moreless.tide3.focus.FocusFragment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.random.Random;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class FocusRestBreakModule extends FocusPageBase {
  /**
   * This runs after the superclass constructor returns, so getController is already set. The value
   * is true only when the focus duration equals the configured long break duration.
   */
  private final boolean longBreak = getController().getFocusDuration() == getController().getConfig().getLongBreakDuration();
  private final boolean breakMode;

  @Override public List<View> getExcludedViews(BaseModuleFragment baseModuleFragment) {
    return
        CollectionsKt.plus(CollectionsKt.plus(super.getExcludedViews(baseModuleFragment),
          (TideButton) baseModuleFragment.findCachedViewById(R.id.tb_start)),
          (TideButton) baseModuleFragment.findCachedViewById(R.id.tb_skip));
  }

  @Override public void attachView() {
    super.attachView();

    FocusFragment focusView = getFocusView();
    if (focusView == null) {

      return;
    }
    Context context = focusView.getContext();
    if (context == null) {

      return;
    }

    // The chosen hint is kept in a local so the start listener passes on exactly the text shown.
    String hint = ArraysKt.random(focusView.getResources().getStringArray(R.array.hints_focus_break), Random.Default);
    ((TextView) focusView.findCachedViewById(R.id.tv_exclude)).setText(hint);

    FocusController controller = focusView.getController();
    ((ProgressIndicator) focusView.findCachedViewById(R.id.focusTimerRing)).postOnAnimation(new ProgressResetRunnable(focusView));

    ((TideButton) focusView.findCachedViewById(R.id.tb_start)).setText(context.getString(R.string.label_focus_break_start));
    focusView.findCachedViewById(R.id.tb_start).setOnClickListener(new BreakStartClickListener(focusView, controller, hint));

    focusView.findCachedViewById(R.id.tb_skip).setOnClickListener(new BreakSkipClickListener(focusView, controller));

    ((TideTextView) focusView.findCachedViewById(R.id.timerLabel)).setText(DurationFormatKt.formatClock(TimeUnit.SECONDS, controller.getFocusDuration() / 1000));
    ((ModuleBottomActionListView) focusView.findCachedViewById(R.id.mba_list)).setChildVisible(1, !isBreakMode());
  }

  @Override public boolean isBreakMode() {
    return this.breakMode;
  }

  @Override public boolean isLongBreak() {
    return this.longBreak;
  }

  public FocusRestBreakModule() {
    // Mask 2 makes FocusPageBase drop the session argument, so this page has no session
    // controller.
    super(FocusController.INSTANCE, null, 2, null);
    this.breakMode = true;
    getController().setProgress(0.0f);

    // The flip helper may be null; when present it is stopped, and flip is switched off through
    // the controller either way.
    SensorWakeController flipHelper = getController().getFlipHelper();
    if (flipHelper != null) {
      flipHelper.stop();
    }
    getController().updateFlip(false);
  }

}
