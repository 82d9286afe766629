/*
 * Handles the start button on the break page. It records an analytics event, then asks the
 * controller to start the break, passing on the hint captured when the listener was made.
 */
package io.moreless.tide3.focus.focusscreen;

import android.view.View;

import io.moreless.tide2.R;
import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.AnalyticsTracker.TrackerUtils;
import io.moreless.tide3.focus.FocusController;
import io.moreless.tide3.focus.FocusFragment;

final class BreakStartClickListener implements View.OnClickListener {
  final FocusFragment fragment;
  final FocusController controller;
  /**
   * This is the hint the break page displayed, fixed at construction. The listener hands on that
   * exact string instead of picking a new random one on click.
   */
  final String hintText;

  @Override
  public final void onClick(View view) {
    TrackerUtils.onEvent$default(AnalyticsTracker.getInstance(), fragment.getString(R.string.tracking_on_focus_rest_start), null, 2, null);
    controller.startBreak(hintText);
  }

  BreakStartClickListener(FocusFragment focusFragment, FocusController focusController, String hint) {
    this.fragment = focusFragment;
    this.controller = focusController;
    this.hintText = hint;
  }
}
