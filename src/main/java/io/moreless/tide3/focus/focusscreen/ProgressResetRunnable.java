/*
 * Resets the focus progress ring to zero when run. The break page posts it to the ring's animation
 * queue. It looks the ring up again at run time and does nothing if the ring is missing.
 */
package io.moreless.tide3.focus.focusscreen;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.ProgressIndicator;
import io.moreless.tide3.focus.FocusFragment;

final class ProgressResetRunnable implements Runnable {
  final FocusFragment fragment;

  @Override
  public final void run() {
    ProgressIndicator progressIndicator = (ProgressIndicator) fragment.findCachedViewById(R.id.focusTimerRing);
    if (progressIndicator != null) {
      progressIndicator.setProgress(0);
    }
  }

  ProgressResetRunnable(FocusFragment focusFragment) {
    this.fragment = focusFragment;
  }
}
