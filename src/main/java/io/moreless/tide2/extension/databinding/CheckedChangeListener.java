package io.moreless.tide2.extension.databinding;

/**
 * Single-method listener for a boolean checked state.
 */
public interface CheckedChangeListener {

  /**
   * Called when the checked state changes.
   * @param checked has state been checked
   */
  void onCheckedChanged(boolean checked);
}
