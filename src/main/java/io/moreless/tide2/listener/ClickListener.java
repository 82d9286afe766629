/*
 * Click listener bound to a fixed list position: each click is forwarded to a ClickCallback with
 * that position and the clicked view. The position is captured at construction and never updated.
 */
package io.moreless.tide2.listener;

import android.view.View;

public final class ClickListener implements View.OnClickListener {
  final ClickListener.ClickCallback callback;
  final int position;

  @Override
  public void onClick(View v) {
    this.callback.onItemClick(this.position, v);
  }

  public ClickListener(ClickListener.ClickCallback callback, int position) {
    this.callback = callback;
    this.position = position;
  }

  public interface ClickCallback {
    void onItemClick(int position, View view);
  }
}
