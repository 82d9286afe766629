/*
 * Handles the skip button on the break page. It records an analytics event named by a tracking
 * string resource, then ends the focus flow through the controller with no session controller and
 * false.
 */
package io.moreless.tide3.focus.focusscreen;

import android.view.View;

import io.moreless.tide2.R;
import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.AnalyticsTracker.TrackerUtils;
import io.moreless.tide3.focus.FocusController;
import io.moreless.tide3.focus.FocusFragment;

final class BreakSkipClickListener implements View.OnClickListener {
  final FocusFragment fragment;
  final FocusController controller;

  @Override
  public final void onClick(View view) {
    TrackerUtils.onEvent$default(AnalyticsTracker.getInstance(), fragment.getString(R.string.tracking_on_focus_rest_skip), null, 2, null);
    // No session controller is passed here, which matches the break page: it is built without one.
    controller.finishFocus(null, false);
  }

  BreakSkipClickListener(FocusFragment focusFragment, FocusController focusController) {
    this.fragment = focusFragment;
    this.controller = focusController;
  }
}
