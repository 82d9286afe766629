/*
 * Click handler for the ready page's second button. It finishes focus through the fragment's
 * controller, passing the ready page's session controller and false.
 */
package io.moreless.tide3.focus.focusscreen;

import android.view.View;

import io.moreless.tide3.focus.FocusFragment;

final class ReadySecondClickListener implements View.OnClickListener {
  final FocusFragment fragment;
  final FocusRestReadyModule module;

  @Override
  public final void onClick(View view) {
    fragment.getController().finishFocus(module.getTimer(), false);
  }


  ReadySecondClickListener(FocusFragment focusFragment, FocusRestReadyModule focusRestReadyModule) {
    this.fragment = focusFragment;
    this.module = focusRestReadyModule;
  }
}
