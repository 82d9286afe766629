/*
 * Declares the views and the report model that the breath share layout exposes to callers. A
 * subclass builds it from the inflated view tree and keeps the container, report card, avatar
 * strip and user count text as public fields. That subclass also implements setBreathReport, and
 * getBreathReport returns whatever it stored in mBreathReport.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.common.view.AvatarsView;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide3.breath.report.BreathReportViewModel;
import io.moreless.tide3.breath.share.view.BreathReportCardView;

public abstract class BreathShareBinding extends ViewDataBinding {
  public final ConstraintLayout container;

  public final BreathReportCardView breathCard;

  public final AvatarsView avatars;

  public final TextView userCountText;

  /**
   * Stays null until setBreathReport runs; the subclass reads it at the start of each binding
   * pass.
   */
  protected BreathReportViewModel mBreathReport;

  protected BreathShareBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout container, BreathReportCardView breathCard,
      WindowInsetsSpace navigationBarSpace, AppCompatButton shareBtn, AvatarsView avatars,
      TextView userCountText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.breathCard = breathCard;
    this.avatars = avatars;
    this.userCountText = userCountText;
  }

  public abstract void setBreathReport(BreathReportViewModel breathReport);

    public BreathReportViewModel getBreathReport() {
        return mBreathReport;
    }
}
