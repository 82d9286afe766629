/*
 * Click handler for the ready page's primary button. It asks the fragment's controller to start
 * the break state with the ready page's session controller, read at click time.
 */
package io.moreless.tide3.focus.focusscreen;

import android.view.View;

import io.moreless.tide3.focus.FocusFragment;

final class ReadyPrimaryClickListener implements View.OnClickListener {
  final FocusFragment fragment;
  final FocusRestReadyModule module;

  @Override
  public final void onClick(View view) {
    fragment.getController().startBreakState(module.getTimer());
  }

  ReadyPrimaryClickListener(FocusFragment focusFragment, FocusRestReadyModule focusRestReadyModule) {
    this.fragment = focusFragment;
    this.module = focusRestReadyModule;
  }
}
