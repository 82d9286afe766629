/*
 * Switch listener bound to a fixed position: each checked change is forwarded to the Callback with
 * that position and the new state. The position is captured once, so an item that moves needs a
 * new listener to report its new position.
 */
package io.moreless.tide2.listener;

import io.moreless.tide2.extension.databinding.CheckedChangeListener;

public final class SwitchListener implements CheckedChangeListener {
  final SwitchListener.Callback callback;
  final int position;

  @Override
  public void onCheckedChanged(boolean isChecked) {
    this.callback.onItemCheckedChanged(this.position, isChecked);
  }

  public SwitchListener(SwitchListener.Callback callback, int position) {
    this.callback = callback;
    this.position = position;
  }

  public interface Callback {
    void onItemCheckedChanged(int position, boolean isChecked);
  }
}
