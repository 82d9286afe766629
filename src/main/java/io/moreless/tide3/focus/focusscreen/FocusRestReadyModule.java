/*
 * Shows a ready page for an existing session controller. On attach it fills the progress ring from
 * that session's progress and wires two buttons. The primary button starts the break state with
 * the session; the second finishes focus with it. Long-break status comes from whether the
 * controller's rounds are completed, and a status text is kept for ModuleStatus readers.
 */
package io.moreless.tide3.focus.focusscreen;

import android.view.View;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.ProgressIndicator;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide3.base.module.BaseModuleFragment;
import io.moreless.tide3.base.module.ModuleStatus;
import io.moreless.tide3.focus.FocusController;
import io.moreless.tide3.focus.FocusFragment;
import io.moreless.tide3.focus.FocusSessionController;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class FocusRestReadyModule extends FocusPageBase implements ModuleStatus {
  private String label;
  private final boolean breakMode;
  private final FocusSessionController timer;
  private int progress;
  private final boolean longBreak;
  /**
   * The status text is only stored here; getStatusSubtext returns it, and it starts as an empty
   * string.
   */
  @Override public void setStatusText(String text) {
    label = text;
  }

  @Override public int getStatusTextRes() {
    return progress;
  }

  @Override public String getStatusSubtext() {
    return label;
  }

  @Override public List<View> getExcludedViews(BaseModuleFragment baseModuleFragment) {
    return CollectionsKt.plus(CollectionsKt.plus(super.getExcludedViews(baseModuleFragment),
      (TideButton) baseModuleFragment.findCachedViewById(R.id.tb_primary)),
      (TideButton) baseModuleFragment.findCachedViewById(R.id.tb_second));
  }

  @Override public void attachView() {
    super.attachView();

    FocusFragment focusView = getFocusView();
    if (focusView == null) {
      return;
    }

    ((ProgressIndicator) focusView.findCachedViewById(R.id.focusTimerRing)).setProgress((int) (this.timer.getProgress() * ((ProgressIndicator) focusView.findCachedViewById(R.id.focusTimerRing)).getMax()));

    // Both listeners keep this module and read getTimer on click, so they act on the session this
    // page was built with.
    focusView.findCachedViewById(R.id.tb_primary).setOnClickListener(new ReadyPrimaryClickListener(focusView, this));

    focusView.findCachedViewById(R.id.tb_second).setOnClickListener(new ReadySecondClickListener(focusView, this));
  }

  @Override public boolean isBreakMode() {
    return this.breakMode;
  }

  @Override public boolean isLongBreak() {
    return this.longBreak;
  }

  public final FocusSessionController getTimer() {
    return this.timer;
  }

  public FocusRestReadyModule(FocusSessionController focusSessionController, FocusController focusController) {
    super(focusController, (FocusSessionController) focusSessionController);
    this.timer = focusSessionController;
    this.longBreak = focusController.isRoundsCompleted();
    this.label = "";
    this.breakMode = true;
  }
}
