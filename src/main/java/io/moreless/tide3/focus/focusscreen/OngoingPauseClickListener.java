/*
 * Handles the pause button during a running break. It logs a pause event and pauses the break
 * page's session controller. It then switches the shared focus controller to the rest state with
 * that same session.
 */
package io.moreless.tide3.focus.focusscreen;

import android.view.View;

import io.moreless.tide2.R;
import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.AnalyticsTracker.TrackerUtils;
import io.moreless.tide3.focus.FocusController;
import io.moreless.tide3.focus.FocusFragment;

final class OngoingPauseClickListener implements View.OnClickListener {
  final FocusFragment fragment;
  final RestFocusMode module;

  @Override
  public final void onClick(View view) {
    TrackerUtils.onEvent$default(AnalyticsTracker.getInstance(), fragment.getString(R.string.tracking_on_focus_rest_pause), null, 2, null);
    module.getTimer().pause();
    FocusController.INSTANCE.switchToRestState(module.getTimer());
  }

  OngoingPauseClickListener(FocusFragment focusFragment, RestFocusMode restFocusMode) {
    this.fragment = focusFragment;
    this.module = restFocusMode;
  }
}
